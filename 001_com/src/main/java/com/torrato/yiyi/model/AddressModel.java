package com.torrato.yiyi.model;

import java.util.ArrayList;

/**
 * A delivery address; the same class carries the area lists that the address form picks from.
 */
public class AddressModel extends BaseModel {
    public int address_id;
    public String true_name;
    public int area_id;
    public int city_id;
    public String area_name;
    public String area_info;
    public String address;
    public String mob_phone;
    public String is_default;
    /** The receiver's name on an order's reciver_info. */
    public String reciver_name;
    public ArrayList<AddressModel> city;
}
