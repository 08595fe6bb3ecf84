/*
 * Holds one cloud video category as Gson parses it from JSON, mapping keys such as description and
 * list_order onto fields with other names.
 */
package com.dorvevex.holofan.model;

import com.google.gson.annotations.SerializedName;

/**
 * Describe:  云视频分类
 */
public class CloudCategory {
  @SerializedName("id")
  public int id;
  @SerializedName("name")
  public String name;
  @SerializedName("name_en")
  public String name_en;
  @SerializedName("description")
  public String des;
  @SerializedName("list_order")
  public int order;
}
