/*
 * Loads language codes and names from a bundled asset on the worker thread. init must run first,
 * because the read uses the stored Context. Unlike the area loader it posts no event. getLanguages
 * returns the live list, which stays empty until the background read finishes. The file is read
 * only while the list is empty.
 */
package asia.wemeet.videochat.country;

import android.content.Context;

import asia.wemeet.videochat.model.LanguageModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LanguageManager extends BaseManager {
    private static LanguageManager instance = new LanguageManager();
    private Context context;

    private ArrayList<LanguageModel> languages = new ArrayList<LanguageModel>();

    private LanguageManager() {

    }

    public static LanguageManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        loadLanguages();
    }

    public void loadLanguages() {
        postTask(loadTask);
    }

    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            if (languages.isEmpty()) {
                readLanguageFile();
            }
        }
    };

    public ArrayList<LanguageModel> getLanguages() {
        return languages;
    }

    private void parseLanguageLine(String languageLine) {
        // Uses the same "code==name" format as the area file. "en==English" becomes code en and
        // name English. "en==" splits into a single part, because trailing empty strings are
        // dropped, and is skipped.
        if (languageLine != null && languageLine.indexOf("==") >= 0) {
            String[] languageItems = languageLine.split("==");
            if (languageItems != null && languageItems.length == 2) {

                LanguageModel language = new LanguageModel();

                language.code = languageItems[0];
                language.name = languageItems[1];

                // There is no duplicate check, so a code listed twice appears twice.
                languages.add(language);

            }
        }

    }

    private void readLanguageFile() {
        languages.clear();

        // The file name is fixed, whatever the device locale.
        String languageFileName = "language_en.txt";

        try {
            InputStreamReader isr = new InputStreamReader(context.getResources().getAssets().open(languageFileName));
            BufferedReader reader = new BufferedReader(isr);

            String line;
            while ((line = reader.readLine()) != null) {
                parseLanguageLine(line);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
