/*
 * Carries one Settings row: GetSettingByName fills both fields, and UpdateSetting finds the row by
 * Name and writes only Value.
 */
package com.quadanor.worldtvchannels.Entities;

public class Setting {
    private String Name;
    private String Value;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        this.Value = value;
    }
}
