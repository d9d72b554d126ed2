/*
 * Plain holder for one logged event: its name, its value and its time as ready-made text;
 * FloatManager reads the value through getEventValute.
 */
package com.renrafen.lib.autotestlib;

/**
 * One test-log entry as the floating window shows it.
 */
public class LogBean {

    private String eventName;
    private String eventValue;
    private String time;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventValute() {
        return eventValue;
    }

    public void setEventValute(String eventValue) {
        this.eventValue = eventValue;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
