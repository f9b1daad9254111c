/*
 * A serializable holder for one linked third-party login: a channel name and id, two token
 * strings, a nickname and an expiry kept as text. Each public field also has a getter and setter
 * that read or replace it directly.
 */
package com.jalnorix.bbs.db.entity;

import java.io.Serializable;

public class OpenLogin implements Serializable {
	/**
	 * A fixed serialization id; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	public String Channel;
    public String ChannelId;
    public String Token1;
    public String Token2;
    public String Nickname;
    /**
     * The expiry is kept as an unparsed string, so any comparison with the current time has to
     * parse it first.
     */
    public String ExpireTime;

    
    public String getChannel() {
        return Channel;
    }

    public void setChannel(String channel) {
        Channel = channel;
    }

    public String getChannelId() {
        return ChannelId;
    }

    public void setChannelId(String channelId) {
        ChannelId = channelId;
    }

    public String getToken1() {
        return Token1;
    }

    public void setToken1(String token1) {
        Token1 = token1;
    }

    public String getToken2() {
        return Token2;
    }

    public void setToken2(String token2) {
        Token2 = token2;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public String getExpireTime() {
        return ExpireTime;
    }

    public void setExpireTime(String expireTime) {
        ExpireTime = expireTime;
    }
 
}
