/*
 * Extends BaseResponse with two lists, Zones and TopicSliders; the explicit empty constructor does
 * nothing beyond the default one.
 */
package com.jalnorix.bbs.http.response;

import com.jalnorix.bbs.db.entity.BBSZone;
import com.jalnorix.bbs.db.entity.TopicSlider;
import com.jalnorix.bbs.http.BaseResponse;

import java.util.List;

/**
 * 论坛首页：分区与幻灯
 */
public class BbsResponse extends BaseResponse {
    public List<BBSZone> Zones;
    public List<TopicSlider> TopicSliders;

    public BbsResponse() {
    }
}
