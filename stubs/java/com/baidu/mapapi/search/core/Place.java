// Part of the stand-ins for Baidu's location and search services, which are native code and online
// services that cannot be had here: the place table (baidu/places.tsv) they answer from. Each line
// holds name, street, number, district, city, province, latitude, longitude, tab-separated.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public final class Place {

    public static final List<Place> ALL = load();

    public final String name;
    public final String street;
    public final String streetNumber;
    public final String district;
    public final String city;
    public final String province;
    public final LatLng location;

    private Place(String[] fields) {
        name = fields[0];
        street = fields[1];
        streetNumber = fields[2];
        district = fields[3];
        city = fields[4];
        province = fields[5];
        location = new LatLng(Double.parseDouble(fields[6]), Double.parseDouble(fields[7]));
    }

    public String getAddress() {
        return street + streetNumber;
    }

    public String getFullAddress() {
        // A province equal to its city is written once: Beijing, Beijing, Haidian gives Beijing
        // then Haidian, street and number, with no separators.
        return (province.equals(city) ? "" : province) + city + district + getAddress();
    }

    public PoiInfo toPoiInfo() {
        PoiInfo info = new PoiInfo();
        info.name = name;
        info.address = getAddress();
        info.city = city;
        info.location = location;
        return info;
    }

    public static Place nearest(LatLng location) {
        return Collections.min(ALL, Comparator.comparingDouble(place -> distance(place.location, location)));
    }

    public static List<PoiInfo> within(LatLng location, double metres) {
        return ALL.stream()
                .filter(place -> distance(place.location, location) <= metres)
                .sorted(Comparator.comparingDouble(place -> distance(place.location, location)))
                .map(Place::toPoiInfo)
                .collect(Collectors.toList());
    }

    /**
     * Haversine distance in metres on a sphere of radius 6371000 m, so one degree of latitude
     * comes to about 111195 m.
     */
    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static List<Place> load() {
        List<Place> places = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                Place.class.getResourceAsStream("/baidu/places.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    places.add(new Place(line.split("\t")));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return places;
    }
}
