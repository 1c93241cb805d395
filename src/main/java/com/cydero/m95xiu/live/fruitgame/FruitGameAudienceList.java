package com.cydero.m95xiu.live.fruitgame;

import android.util.Log;

import org.b.a_2;
import org.b.c_2;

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

  /**
   * For null or "{}" input, count stays 0 and getAudiences() returns null, not an empty list.
   */
  public FruitGameAudienceList(c_2 jsonObject)
  {
    if ((jsonObject != null) && (!jsonObject.toString().equals("{}")))
    {
      // Taken from "counts" and not checked against the list length.
      this.count = jsonObject.optInt("counts", 0);
      this.audiences = new ArrayList<>();
      try
      {
        a_2 jsonArray = jsonObject.getJSONArray("list");
        for (int i = 0; i < jsonArray.a(); i++)
          this.audiences.add(new FruitGameAudience(jsonArray.d(i)));
      }
      catch (Exception e)
      {
        // Entries parsed before the error are kept, so the list may be partial.
        e.printStackTrace();
        Log.e("fruit_game", "get fruit game audience list error");
      }
    }
  }
}
