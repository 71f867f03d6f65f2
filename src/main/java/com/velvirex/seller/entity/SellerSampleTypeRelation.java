/*
 * Maps an ActiveAndroid row of the SellerSampleTypeRelation table that holds one sampleTypeId
 * column. Instances are built empty or through the three-argument constructor.
 */
package com.velvirex.seller.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "SellerSampleTypeRelation")
public class SellerSampleTypeRelation extends Model {

    /**
     * A boxed Integer, so it is null until set, unlike an int column, which would default to 0.
     */
    @Column(name = "sampleTypeId")
    private Integer sampleTypeId;

    public SellerSampleTypeRelation() {
        super();
    }

    public SellerSampleTypeRelation(Integer id, Integer sellerId, Integer sampleTypeId) {
        super();
        this.sampleTypeId = sampleTypeId;
    }

    public Integer getSampleTypeId() {
        return sampleTypeId;
    }

    public void setSampleTypeId(Integer sampleTypeId) {
        this.sampleTypeId = sampleTypeId;
    }

}
