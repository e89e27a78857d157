package com.zenratia.mobileassistent.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * One local call-limit rule, kept as a JSON array under SpUtils "call_max". Serializable because the
 * rule list hands it to the editor in a Bundle. type 0 is a fixed (rolling) cycle, 1 a natural
 * one; cycle is the unit text, cycleValue how many units, count the most calls allowed, number
 * the SIM it applies to and sim_id that SIM's server id.
 */
public class CallMaxBean implements Serializable {

    private int type;
    private String cycle;
    private int cycleValue;
    private int count;
    private String number;
    private String sim_id;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public int getCycleValue() {
        return cycleValue;
    }

    public void setCycleValue(int cycleValue) {
        this.cycleValue = cycleValue;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSim_id() {
        return sim_id;
    }

    public void setSim_id(String sim_id) {
        this.sim_id = sim_id;
    }

    /**
     * Two rules are equal when every field is: the editor finds the stored rule it edits this way,
     * since it gets a copy (through the Bundle), not the stored object.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CallMaxBean that = (CallMaxBean) o;
        return type == that.type
                && cycleValue == that.cycleValue
                && count == that.count
                && Objects.equals(cycle, that.cycle)
                && Objects.equals(number, that.number)
                && Objects.equals(sim_id, that.sim_id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, cycle, cycleValue, count, number, sim_id);
    }
}
