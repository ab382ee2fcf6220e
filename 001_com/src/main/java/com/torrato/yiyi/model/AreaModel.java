package com.torrato.yiyi.model;

import java.util.ArrayList;

/**
 * A city group or a city: the cities come grouped by their initial letter (cap).
 */
public class AreaModel extends BaseModel {
    public int area_id;
    public String area_name;
    public String cap;
    public ArrayList<AreaModel> city;
}
