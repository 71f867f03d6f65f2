/*
 * ActiveAndroid model stored in table SampleType, with the columns sampleTypeId and name. Both are
 * set only through the constructor and have no getters here.
 */
package com.velvirex.seller.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 样品类型
 */
@Table(name = "SampleType")
public class SampleType extends Model {
    @Column(name = "sampleTypeId")
    private int sampleTypeId;
    @Column(name = "name")
    private String name;

    public SampleType(int sampleTypeId, String name) {
        super();
        this.sampleTypeId = sampleTypeId;
        this.name = name;
    }
}
