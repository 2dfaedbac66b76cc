// Stand-in for the QuickGame SDK's order bean (sign-in, billing and analytics service, not served).
package com.quickgame.android.sdk.bean;

public class QGOrderInfo {

    private String orderSubject;
    private String productOrderId;
    private String goodsId;
    private float amount;
    private String extrasParams;

    public void setOrderSubject(String orderSubject) {
        this.orderSubject = orderSubject;
    }

    public void setProductOrderId(String productOrderId) {
        this.productOrderId = productOrderId;
    }

    public String getProductOrderId() {
        return productOrderId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    @Override
    public String toString() {
        return "order " + productOrderId + " goods=" + goodsId + " subject=" + orderSubject + " amount=" + amount
                + " extras=" + extrasParams;
    }
}
