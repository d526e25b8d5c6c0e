/*
 * A read-only transaction row holding the server's texts for type, amount and date; its id is
 * stored but has no getter.
 */
package com.selvevik.alexrunner.dataModel;

/**
 * One transaction of a financial statement. type "-" marks a deduction.
 */
public class FinancialList
{
    private int id;
    private String type, amount, date;

    public FinancialList(int id, String type, String amount, String date)
    {
        this.id = id;
        this.type = type;
        this.amount = amount;
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }
}
