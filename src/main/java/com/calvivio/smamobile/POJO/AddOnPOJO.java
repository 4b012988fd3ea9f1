/*
 * Holds one add-on record as six String properties (classification, default currency and its
 * value, flag, key, ranking), each with a getter and a setter, plus a toString for logging;
 * nothing is validated or converted, so every property starts null and keeps whatever text a
 * caller sets.
 */
package com.calvivio.smamobile.POJO;

public class AddOnPOJO {

    /**
     * Prints each property as name='value' in a fixed order, so a null property still appears
     * inside quotes, e.g. key='null'.
     */
    @Override
    public String toString() {
        return "AddOnPOJO{" +
                "classification='" + classification + '\'' +
                ", defaultCurrency='" + defaultCurrency + '\'' +
                ", defaultCurrencyValue='" + defaultCurrencyValue + '\'' +
                ", flag='" + flag + '\'' +
                ", key='" + key + '\'' +
                ", ranking='" + ranking + '\'' +
                '}';
    }

    private String classification;
    private String defaultCurrency;
    /**
     * Kept as text, not a number; no parsing happens here, so callers must convert it themselves.
     */
    private String defaultCurrencyValue;

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public void setDefaultCurrency(String defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }

    public String getDefaultCurrencyValue() {
        return defaultCurrencyValue;
    }

    public void setDefaultCurrencyValue(String defaultCurrencyValue) {
        this.defaultCurrencyValue = defaultCurrencyValue;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    private String flag;

    private String key;
    private String ranking;


}
