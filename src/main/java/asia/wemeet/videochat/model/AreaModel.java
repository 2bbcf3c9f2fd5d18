/*
 * Holds one node of an area tree: a code, a display name, a level number and its child areas, each
 * again an AreaModel, so a country's provinces and their cities nest inside it.
 */
package asia.wemeet.videochat.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A country (type 1), province (type 2) or city (type 3) with the areas inside it.
 */
public class AreaModel implements Serializable {
    private String areaCode;
    private String areaName;
    /**
     * Can be set, but has no getter here.
     */
    private int areaType;
    /**
     * Null until setAreaList is called.
     */
    private ArrayList<AreaModel> areaList;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setAreaType(int areaType) {
        this.areaType = areaType;
    }

    public ArrayList<AreaModel> getAreaList() {
        return areaList;
    }

    public void setAreaList(ArrayList<AreaModel> areaList) {
        this.areaList = areaList;
    }
}
