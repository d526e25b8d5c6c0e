package com.selvevik.alexrunner.dataModel;

import java.util.ArrayList;

/**
 * One week's financial statement with its transactions. Built from the server reply, never
 * stored.
 */
public class Financial
{
    private int id;
    private int weekNumber;
    private String year = "";
    private String startDate = "", endDate = "";
    private String credit = "", currencyCode = "";
    private ArrayList<FinancialList> list = new ArrayList<>();

    /**
     * An empty statement, shown before the first reply: empty texts and an empty list.
     */
    public Financial()
    {
    }

    /**
     * Any String argument may be null here, replacing the empty-string defaults.
     */
    public Financial(int id, int weekNumber, String year, String startDate, String endDate, String credit,
                     String currencyCode, ArrayList<FinancialList> list)
    {
        this.id = id;
        this.weekNumber = weekNumber;
        this.year = year;
        this.startDate = startDate;
        this.endDate = endDate;
        this.credit = credit;
        this.currencyCode = currencyCode;
        // The given list is stored as is, not copied, so later changes to it show through getList.
        this.list = list;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getCredit() {
        return credit;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public ArrayList<FinancialList> getList() {
        return list;
    }
}
