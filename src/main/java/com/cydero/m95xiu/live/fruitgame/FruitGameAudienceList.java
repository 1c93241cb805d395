/*
 * Reads a fruit game audience list reply: counts becomes count, defaulting to 0, and each object
 * in list becomes a FruitGameAudience, kept in array order.
 */
package com.cydero.m95xiu.live.fruitgame;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FruitGameAudienceList
{
  private int count;
  private List<FruitGameAudience> audiences;

  public List<FruitGameAudience> getAudiences()
  {
    return this.audiences;
  }

  public int getCount()
  {
    return this.count;
  }

  public FruitGameAudienceList(JSONObject jsonObject)
  {
    // A null or {} object leaves count at 0 and audiences null rather than an empty list.
    if ((jsonObject != null) && (!jsonObject.toString().equals("{}")))
    {
      this.count = jsonObject.optInt("counts", 0);
      this.audiences = new ArrayList<>();
      try
      {
        JSONArray jsonArray = jsonObject.getJSONArray("list");
        for (int i = 0; i < jsonArray.length(); i++)
          this.audiences.add(new FruitGameAudience(jsonArray.getJSONObject(i)));
      }
      catch (Exception e)
      {
        // A missing list or a bad entry stops parsing, and audiences keeps the entries read before
        // the failure.
        e.printStackTrace();
        Log.e("fruit_game", "get fruit game audience list error");
      }
    }
  }
}
