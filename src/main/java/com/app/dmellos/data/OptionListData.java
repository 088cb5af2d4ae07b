/*
 * Describes one option group of an item together with its selection limits: minimum and maximum
 * picks, whether several choices are allowed, and whether the group is required. selectedCount is
 * a mutable counter kept beside those limits, and validationMessage holds text to show for the
 * group. Nothing here enforces the limits, so comparing selectedCount with them is left to
 * callers.
 */
package com.app.dmellos.data;

public class OptionListData {
    public String optionName;
    public int itemOptionsMasterId;
    public int itemId;
    /**
     * A minimum of 0 means no picks are needed unless a caller sets a higher value.
     */
    public int minAllowed = 0;
    public boolean allowMultiple;
    /**
     * Starts at 0 and changes only through setSelectedCount or direct field writes. Nothing
     * increments it automatically.
     */
    public int selectedCount = 0;
    public String validationMessage;
    /**
     * Defaults to 0, the same as an option group that was never configured, so 0 does not by
     * itself mean "no upper limit".
     */
    public int maxAllowed = 0;
    /**
     * The field and the isRequired() getter share one name. Java allows this because fields and
     * methods live in separate namespaces.
     */
    public boolean isRequired;

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public int getItemOptionsMasterId() {
        return itemOptionsMasterId;
    }

    public void setItemOptionsMasterId(int itemOptionsMasterId) {
        this.itemOptionsMasterId = itemOptionsMasterId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getMinAllowed() {
        return minAllowed;
    }

    public void setMinAllowed(int minAllowed) {
        this.minAllowed = minAllowed;
    }

    public boolean isAllowMultiple() {
        return allowMultiple;
    }

    public void setAllowMultiple(boolean allowMultiple) {
        this.allowMultiple = allowMultiple;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public String getValidationMessage() {
        return validationMessage;
    }

    public void setValidationMessage(String validationMessage) {
        this.validationMessage = validationMessage;
    }

    public int getMaxAllowed() {
        return maxAllowed;
    }

    public void setMaxAllowed(int maxAllowed) {
        this.maxAllowed = maxAllowed;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }
}
