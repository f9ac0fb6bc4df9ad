/*
 * Mirrors callback_config as Gson fills it by field name, so the snake_case field names must match
 * the JSON keys exactly. A missing key leaves objects and lists null, and numbers 0 or false. Each
 * strategy holds events. Each event carries attribute filters and an amount setting.
 */
package com.taltator.udata.entity;

import java.util.ArrayList;

/**
 * data.callback_config of daq/init/v2, read by Gson: the window in days (-1 no limit) and the
 * strategies that pick the events forwarded to AppLog.
 */
public class RangerFilterEntity {

    /**
     * An absent key leaves 0, which is different from the -1 that means no limit.
     */
    private int window;
    private ArrayList<Strategies> strategies;

    public int getWindow() {
        return window;
    }

    public ArrayList<Strategies> getStrategies() {
        return strategies;
    }

    /**
     * Static, so Gson can build it without an enclosing RangerFilterEntity.
     */
    public static class Strategies {
        private String id;
        private ArrayList<Event> events;

        public String getId() {
            return id;
        }

        public ArrayList<Event> getEvents() {
            return events;
        }
    }

    public static class Event {
        private String id;
        private int frequency;
        private int channel_event;
        private String track_event;
        /**
         * Null when the JSON has no filter key, so check it before iterating.
         */
        private ArrayList<Filter> filter;
        private Amount_config amount_config;

        public String getId() {
            return id;
        }

        public int getFrequency() {
            return frequency;
        }

        public int getChannel_event() {
            return channel_event;
        }

        public String getTrack_event() {
            return track_event;
        }

        public ArrayList<Filter> getFilter() {
            return filter;
        }

        public Amount_config getAmount_config() {
            return amount_config;
        }
    }

    public static class Filter {
        private String attribute;
        /**
         * Kept as raw text; nothing here checks it against a set of operators.
         */
        private String comparison_operator;
        private String value;

        public String getAttribute() {
            return attribute;
        }

        public String getComparison_operator() {
            return comparison_operator;
        }

        public String getValue() {
            return value;
        }
    }

    public static class Amount_config {
        private String attribute;
        private boolean enable;
        /**
         * Held as a float, so it keeps only about seven significant digits.
         */
        private float coefficient;

        public String getAttribute() {
            return attribute;
        }

        public boolean isEnable() {
            return enable;
        }

        public float getCoefficient() {
            return coefficient;
        }
    }
}
