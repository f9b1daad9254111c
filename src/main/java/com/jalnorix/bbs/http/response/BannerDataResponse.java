/*
 * Home banner payload held in public fields, with no logic of its own.
 */
package com.jalnorix.bbs.http.response;

import com.jalnorix.bbs.db.entity.TopicSlider;

import java.util.List;

/**
 * 首页Banner幻灯
 */
public class BannerDataResponse {

    public UserInfoResponse UserInfo;
    public boolean IsPass;
    public TopicSlider OpenScreen;
    public List<TopicSlider> Sliders;
    public List<LinkConverterRule> LinkConverterRules;


    /**
     * Each rule keeps its parts as plain strings; nothing here compiles or applies them.
     */
    public class LinkConverterRule {
        public String Id;
        public String Type;
        public String Regex;
        public String Sub;
    }
}
