/*
 * Ordered list of named parameters, with the key names used across the app and helpers that add
 * common keys. Values are kept as strings, numbers being converted with String.valueOf. Lookups by
 * name scan from the front and return the first match, so a duplicate key added later is shadowed
 * by the earlier one.
 */
package com.dralenix.models;

import java.util.ArrayList;
import java.util.List;

public class ParametersList {
    public static final String DEVICE_ID = "deviceId";
    public static final String TIME = "time";
    public static final String DATA = "data";
    public static final String HEX_STRING = "hexString";
    public static final String RECORD = "record";

    public static final String LIGHT_LEVEL = "level";
    public static final String TIME_OUT = "timeout";
    public static final String ATTRACT_ATTENTION = "attractAttention";

    public static final String POWER_STATE = "state 0:1";

    public static final String RX_DUTY_CYCLE = "rxDutyCycle";
    public static final String CONFIDENCE_THRESHOLD = "confidenceThreshold";
    public static final String NUMBER_OF_TRIGGERS = "numberOfTriggers";
    public static final String TOTAL_TRIGGER_TIME_PERIOD = "totalTriggerTimePeriod";
    public static final String FLAG = "flag";

    public static final String TX_DURATION = "txDuration";
    public static final String TX_INTERVAL = "txInterval";
    public static final String TX_POWER = "txPower";

    public static final String BLOCK_ID = "blockId";
    public static final String BLOCK_OFFSET = "blockOffset";
    public static final String DAY = "day";
    public static final String START_DELAY = "startDelay";
    public static final String ON_TIME = "onTime";
    public static final String DURATION = "duration";

    public static final String TTL = "ttl";

    public static final String STARTING_RECORD_ID = "startingRecordId";

    public static final String BEARER_ENABLED = "bearerEnabled";
    public static final String BEARER_RELAY_ACTIVE = "bearerRelayActive";
    public static final String PROMISCUOUS  = "promiscuous";

    /**
     * Starts empty; the list constructor replaces it with the caller's own list, so later adds
     * also change that list.
     */
    private List<Parameter> parameters = new ArrayList<>();

    public ParametersList() {
    }
    public ParametersList(List<Parameter> parameters) {
        this.parameters = parameters;
    }

    /**
     * Builds one Parameter per view model in the same order, from each hint name and the text
     * currently typed, e.g. an empty field yields an empty string value.
     */
    public static List<Parameter> createFromViewModel(List<ParameterViewModel> viewModels) {
        List<Parameter> parameters = new ArrayList<>();
        for (ParameterViewModel viewModel : viewModels) {
            parameters.add(new Parameter(viewModel.getName(), viewModel.getValue()));
        }
        return parameters;
    }

    public Parameter get(int index) {
        return parameters.get(index);
    }

    /**
     * Linear scan that returns the first Parameter with this name, or null when none matches.
     */
    public Parameter get(String name) {
        for (Parameter parameter : parameters) {
            if (parameter.getName().equals(name)) {
                return parameter;
            }
        }
        return null;
    }

    public void add(Parameter parameter) {
        parameters.add(parameter);
    }


    /**
     * Same scan as get(String) but returns the value, or null when no parameter has this name.
     */
    public String getValue(String name) {
        for (Parameter parameter : parameters) {
            if (parameter.getName().equals(name)) {
                return parameter.getValue();
            }
        }
        return null;
    }

    /**
     * Does not check for an existing deviceId entry, so a second call adds a duplicate that
     * getValue never reaches.
     */
    public void addDeviceId(int deviceId) {
        parameters.add(new Parameter(DEVICE_ID, String.valueOf(deviceId)));
    }

    public void addData(int data) {
        parameters.add(new Parameter(DATA, String.valueOf(data)));
    }
    /**
     * Shares the DATA key with addData, so using both leaves two entries and lookups see only the
     * first.
     */
    public void addDataString(String data) {
        parameters.add(new Parameter(DATA, data));
    }

    public void addTime(int data) {
        parameters.add(new Parameter(TIME, String.valueOf(data)));
    }

    /**
     * A null Integer goes through String.valueOf(Object) and is stored as the text null, not as a
     * missing value; the same holds for the two helpers below.
     */
    public void addConfidenceThreshold(Integer confidenceThreshold) {
        parameters.add(new Parameter(CONFIDENCE_THRESHOLD, String.valueOf(confidenceThreshold)));
    }

    public void addNumberOfTriggers(Integer numberOfTriggers) {
        parameters.add(new Parameter(NUMBER_OF_TRIGGERS, String.valueOf(numberOfTriggers)));
    }

    public void addTotalTriggerTimePeriod(Integer triggerTimePeriod) {
        parameters.add(new Parameter(TOTAL_TRIGGER_TIME_PERIOD, String.valueOf(triggerTimePeriod)));
    }
}
