/*
 * Read-only entry of a profit list: an identifier string, a date string and the profit amount. No
 * setter or constructor here assigns them.
 */
package com.dorrotix.ddw.bean;

/**
 * 蜜果列表信息bean
 */
public class ProfitBean {
    private String nassn;
    private String date;
    private double profit;  //蜜果收益

    public String getNassn() {
        return nassn;
    }

    public String getDate() {
        return date;
    }

    public double getProfit() {
        return profit;
    }

    @Override
    public String toString() {
        // profit is printed inside quotes like a string, although it is a double.
        return "ProfitBean{" +
                "nassn='" + nassn + '\'' +
                ", date='" + date + '\'' +
                ", profit='" + profit + '\'' +
                '}';
    }
}
