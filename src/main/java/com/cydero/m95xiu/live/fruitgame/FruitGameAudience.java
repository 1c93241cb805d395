/*
 * Reads one fruit game audience entry from JSON. The constructor first hands the object to the
 * inherited parse. Then, unless the object is null or prints as {}, it copies id, nickname,
 * wealth_level, vip and head_image into its own fields, and the getters return those fields.
 */
package com.cydero.m95xiu.live.fruitgame;

import com.cydero.m95xiu.live.model.UserInfo;

import org.json.JSONObject;

/**
 * Keeps its own id and nickname. getUid and getNickName return these values, not the ones UserInfo
 * holds.
 */
public class FruitGameAudience extends UserInfo
{
  private int id;
  private String nickname;
  private String headImage;
  private int wealthLevel;
  private int vip;

  public FruitGameAudience()
  {
  }

  public FruitGameAudience(JSONObject jsonObject)
  {
    parse(jsonObject);
    // A null or empty object leaves every own field at its default, which is 0 or null.
    if ((jsonObject != null) && (!jsonObject.toString().equals("{}")))
    {
      this.id = jsonObject.optInt("id");
      this.nickname = jsonObject.optString("nickname");
      this.wealthLevel = jsonObject.optInt("wealth_level");
      this.vip = jsonObject.optInt("vip");
      this.headImage = jsonObject.optString("head_image");
    }
  }

  @Override
  public int getUid()
  {
    return this.id;
  }

  @Override
  public String getNickName()
  {
    return this.nickname;
  }

  public String getHeadImage()
  {
    return this.headImage;
  }

  public int getWealthLevel() {
    return this.wealthLevel;
  }

  public int getVip() {
    return this.vip;
  }
}
