/*
 * Holds one pump operation record: operator, pump, operation name, quantity, and start and end
 * times as Long values. All fields are private, and there are no setters.
 */
package com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe;

public class Operations {
    private String operatorId;
    /**
     * Times are boxed Longs and may be null; unboxing a null getter result throws
     * NullPointerException.
     */
    private Long pumpStartTime;
    private Long pumpEndTime;
    private String pumpNumber;
    private String operation;
    private String quantity;
    private String date;

    public Operations(String operatorId, Long pumpStartTime, Long pumpEndTime, String pumpNumber, String operation, String quantity) {
        this.operatorId = operatorId;
        this.pumpStartTime = pumpStartTime;
        this.pumpEndTime = pumpEndTime;
        this.pumpNumber = pumpNumber;
        this.operation = operation;
        this.quantity = quantity;
    }

    public Long getPumpStartTime() {
        return pumpStartTime;
    }

    public Long getPumpEndTime() {
        return pumpEndTime;
    }

    public String getPumpNumber() {
        return pumpNumber;
    }

    public String getOperation() {
        return operation;
    }

    public String getQuantity() {
        return quantity;
    }

}
