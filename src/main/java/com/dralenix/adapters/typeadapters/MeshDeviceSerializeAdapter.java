/*
 * Converts MeshDevice values to and from JSON by their concrete type, bulb or key fob, taken from
 * the "meshDeviceType" field. Deserializing falls back to a bulb when the type is missing, reads
 * as null, or is any value other than KeyFob. Every result gets renamedByUser set to true when
 * that flag is absent. A bulb read with no uuid but with an address gets a uuid built from that
 * address.
 */
package com.dralenix.adapters.typeadapters;

import com.dralenix.models.MeshDevice;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.BeonKeyFob;
import com.dralenix.utils.Logg;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class MeshDeviceSerializeAdapter implements JsonSerializer<MeshDevice>, JsonDeserializer<MeshDevice> {

    @Override
    public JsonElement serialize(MeshDevice meshDevice, Type type, JsonSerializationContext context) {
        // Every device not typed BeonBulb is written as a BeonKeyFob. Naming the concrete class
        // makes Gson write that class's fields instead of those of MeshDevice.
        return meshDevice.getMeshDeviceType() == MeshDevice.MeshDeviceType.BeonBulb ?
                context.serialize(meshDevice, BeonBulb.class) : context.serialize(meshDevice, BeonKeyFob.class);
    }

    @Override
    public MeshDevice deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
        JsonElement meshDeviceTypeElement = jsonElement.getAsJsonObject().get("meshDeviceType");

        MeshDevice meshDevice;
        if (meshDeviceTypeElement == null) {
            // no stored type: read it as a bulb
            meshDevice = deserializeBeanBulb(jsonElement, context);
        } else {
            MeshDevice.MeshDeviceType meshDeviceType = context.deserialize(meshDeviceTypeElement, MeshDevice.MeshDeviceType.class);

            if (meshDeviceType == null) {
                // The field is removed from the input object itself before it is read as a bulb,
                // so the bulb read never meets the type value that came back null.
                jsonElement.getAsJsonObject().remove("meshDeviceType");
            }
            switch (meshDeviceType == null ? MeshDevice.MeshDeviceType.BeonBulb : meshDeviceType) {
                case BeonBulb:
                    meshDevice = deserializeBeanBulb(jsonElement, context);
                    break;
                case KeyFob:
                    meshDevice = deserialize(jsonElement, context, BeonKeyFob.class);
                    break;
                default:
                    meshDevice = deserializeBeanBulb(jsonElement, context);
                    break;
            }
        }

        return meshDevice;
    }

    private MeshDevice deserializeBeanBulb(JsonElement jsonElement, JsonDeserializationContext context) {
        BeonBulb bulb = (BeonBulb) deserialize(jsonElement, context, BeonBulb.class);
        // A uuid is built only when none was stored and an address exists; otherwise the bulb is
        // returned as read.
        if (bulb.getUuid() == null && bulb.getBeonUnit().getAddress() != null) {
            String uuid = createUuidFromAddress(bulb.getBeonUnit().getAddress());
            Logg.d("uuid created from address: " + uuid);
            bulb.setUuid(uuid);
        }
        return bulb;
    }

    private MeshDevice deserialize(JsonElement jsonElement, JsonDeserializationContext context, Type type) {
        MeshDevice meshDevice = context.deserialize(jsonElement, type);
        // A missing flag is taken as true, so devices stored without it count as renamed by the
        // user.
        if (meshDevice.isRenamedByUser() == null) {
            meshDevice.setRenamedByUser(true);
        }
        return meshDevice;
    }

    private String createUuidFromAddress(String address) {
        // The address is upper-cased and appended to a fixed prefix, so "a1b2" yields
        // "00000000-0000-0000-0000-A1B2".
        return "00000000-0000-0000-0000-" + address.toUpperCase();
    }
}
