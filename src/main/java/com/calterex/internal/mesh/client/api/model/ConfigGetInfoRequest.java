/*
 * Carries the single input of a Config GetInfo call: which kind of information to ask for. It is
 * set through setInfo, stays null until then, and is printed by toString.
 */
package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

@ApiModel(description = "Request Object for GetInfo API for the Config model")

public class ConfigGetInfoRequest  {

    /**
     * Has the same constants as ConfigInfo.ConfigInfoType but is a separate type, so a value must
     * be converted by name to move between the two.
     */
    public enum ConfigInfoType {
        UUID_low,
        UUID_high,
        Model_low,
        Model_high,
        VID_PID_Version,
        Appearance,
        LastETag
    };

    private ConfigInfoType info = null;

  public void setInfo(ConfigInfoType info) {
        this.info = info;
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class ConfigGetInfoRequest {\n");
        sb.append("  Info: ").append(info).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
