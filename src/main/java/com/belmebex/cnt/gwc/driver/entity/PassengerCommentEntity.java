package com.belmebex.cnt.gwc.driver.entity;

/**
 * The passengers' score for this driver.
 */
public class PassengerCommentEntity {

    private double score;

    public double getScore() {
        return score;
    }
}
