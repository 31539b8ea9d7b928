/*
 * Wraps either a JiWeiDetail.StrategyBean or a Reservation. Each constructor sets one and leaves
 * the other null, so a caller can tell which kind it holds by checking which getter is non-null.
 */
package com.zenvorio.gwei.entity;

public class OrderUnlockNearbyItem {
    private JiWeiDetail.StrategyBean strategyBean;
    private Reservation reservation;


    public OrderUnlockNearbyItem(JiWeiDetail.StrategyBean strategyBean) {
        this.strategyBean = strategyBean;
    }

    public OrderUnlockNearbyItem(Reservation reservation) {
        this.reservation = reservation;
    }

    public JiWeiDetail.StrategyBean getStrategyBean() {
        return strategyBean;
    }

    /**
     * The setters can fill both fields or clear both, so the either-or rule holds only for objects
     * left as constructed.
     */
    public void setStrategyBean(JiWeiDetail.StrategyBean strategyBean) {
        this.strategyBean = strategyBean;
    }

    public Reservation getReservation() {
        return reservation;
    }

    public void setReservation(Reservation reservation) {
        this.reservation = reservation;
    }
}
