/*
 * Holds one city name and the array of its district names.
 */
package com.renrilia.data;

public class CityData {
    public String city;
    public String[] district;
}
