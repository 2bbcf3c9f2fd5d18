/*
 * Loads a tree of areas, up to three levels deep, from a bundled asset file and answers name
 * lookups by code. The singleton needs a Context from init before the load task runs, because the
 * read opens the asset through it. Loading runs on the shared worker thread. The file is parsed
 * only while the list is empty, but every run posts an AreaListHolder on the event bus.
 * getAreaName and the file read share the instance lock, so a lookup waits for a read in progress.
 */
package asia.wemeet.videochat.country;

import android.content.Context;

import asia.wemeet.videochat.event.AreaListHolder;
import asia.wemeet.videochat.model.AreaModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AreaManager extends BaseManager {
    private static AreaManager instance = new AreaManager();
    private Context context;

    private ArrayList<AreaModel> areas = new ArrayList<AreaModel>();

    private AreaManager() {

    }

    public static AreaManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;

        loadAreas();
    }

    /**
     * Calling this again re-broadcasts the already loaded list without rereading the file.
     */
    public void loadAreas() {
        postTask(loadTask);
    }

    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            if (areas.isEmpty()) {
                readAreaFile();
            }

            AreaListHolder holder = new AreaListHolder();
            // The event carries the live list itself, not a copy, so the manager and subscribers
            // share one list.
            holder.areas = areas;
            postEvent(holder);
        }
    };

    public synchronized String getAreaName(String areaCode) {
        if (areas != null) {
            // Only top-level codes are compared, ignoring case. An unknown or sub-area code falls
            // back to the code itself, so "xx" returns "xx".
            for (AreaModel area : areas) {
                if (area != null && area.getAreaCode() != null) {
                    if (area.getAreaCode().equalsIgnoreCase(areaCode)) {
                        return area.getAreaName();
                    }
                }
            }
        }
        return areaCode;
    }

    // Lines look like "code==name"; codes joined by "_" denote sub-areas of up to three levels.
    private void parseAreaLine(String areaLine) {
        if (areaLine != null && areaLine.indexOf("==") >= 0) {
            String[] areaItems = areaLine.split("==");
            // split drops trailing empty strings, so "AA==" yields one part and is skipped.
            // "AA==B==C" yields three parts and is skipped too.
            if (areaItems != null && areaItems.length == 2) {
                String code = areaItems[0];
                String name = areaItems[1];

                // A code without "_" is a type 1 top-level area. It is appended without a
                // duplicate check, so a repeated code gives two entries.
                if (code.indexOf("_") < 0) {
                    AreaModel areaModel = new AreaModel();
                    areaModel.setAreaCode(code);
                    areaModel.setAreaName(name);
                    areaModel.setAreaType(1);
                    areas.add(areaModel);
                } else {
                    String[] codeItems = code.split("_");
                    // Two parts, as in "AA_BB==Name", add BB as a type 2 child of AA.
                    if (codeItems.length == 2) {
                        code = codeItems[0];
                        String mCode = codeItems[1];
                        AreaModel areaModel = findArea(areas, code);
                        // If the parent has not been read yet the line is dropped, so parents must
                        // come earlier in the file than their children.
                        if (areaModel != null) {
                            ArrayList<AreaModel> mAreas = areaModel.getAreaList();
                            if (mAreas == null) {
                                mAreas = new ArrayList<AreaModel>();
                                areaModel.setAreaList(mAreas);
                            }
                            AreaModel mAreaModel = findArea(mAreas, mCode);
                            // An existing child with the same code is kept, so the first name seen
                            // for that code wins.
                            if (mAreaModel == null) {
                                mAreaModel = new AreaModel();
                                mAreaModel.setAreaCode(mCode);
                                mAreaModel.setAreaName(name);
                                mAreaModel.setAreaType(2);
                                mAreas.add(mAreaModel);
                            }
                        }
                    } else if (codeItems.length == 3) {
                        code = codeItems[0];
                        String mCode = codeItems[1];
                        String sCode = codeItems[2];
                        AreaModel areaModel = findArea(areas, code);
                        if (areaModel != null) {
                            ArrayList<AreaModel> mAreas = areaModel.getAreaList();
                            if (mAreas == null) {
                                mAreas = new ArrayList<AreaModel>();
                                areaModel.setAreaList(mAreas);
                            }

                            if (mAreas != null) {
                                AreaModel mAreaModel = findArea(mAreas, mCode);
                                if (mAreaModel != null) {
                                    ArrayList<AreaModel> sAreas = mAreaModel.getAreaList();
                                    if (sAreas == null) {
                                        sAreas = new ArrayList<AreaModel>();
                                        mAreaModel.setAreaList(sAreas);
                                    }
                                    AreaModel sAreaModel = findArea(sAreas, sCode);
                                    if (sAreaModel == null) {
                                        sAreaModel = new AreaModel();
                                        sAreaModel.setAreaCode(sCode);
                                        sAreaModel.setAreaName(name);
                                        sAreaModel.setAreaType(3);
                                        sAreas.add(sAreaModel);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Exact, case-sensitive match, unlike getAreaName. Returns null when nothing matches.
     */
    private AreaModel findArea(ArrayList<AreaModel> areas, String code) {
        for (int i = 0; i < areas.size(); i++) {
            AreaModel model = areas.get(i);
            if (model != null && model.getAreaCode().equals(code)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Clearing first makes a reread replace the list rather than append to it. On an exception the
     * lines parsed so far stay, and the reader is closed either way.
     */
    private synchronized void readAreaFile() {
        areas.clear();

        String areaFileName = "en.txt";

        BufferedReader reader = null;
        try {
            InputStreamReader isr = new InputStreamReader(context.getResources().getAssets().open(areaFileName));
            reader = new BufferedReader(isr);

            String line;
            while ((line = reader.readLine()) != null) {
                parseAreaLine(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
