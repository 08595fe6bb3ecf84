package com.dorvevex.holofan.model;

import c.h.a.b0.c_2;

/**
 * Describe:  云视频分类
 */
public class CloudCategory {
  @c_2("id")
  public int id;
  @c_2("name")
  public String name;
  @c_2("name_en")
  public String name_en;
  /**
   * The field is named des, but its annotated key is "description".
   */
  @c_2("description")
  public String des;
  @c_2("list_order")
  public int order;
}
