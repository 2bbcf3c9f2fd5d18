/*
 * Serializable entry for a language list: code, name and whether it is selected.
 */
package asia.wemeet.videochat.model;

import java.io.Serializable;

/**
 * 语言模型
 */
public class LanguageModel implements Serializable {
    public String code; // 语言代码
    public String name; // 语言名称
    public boolean isCheck; // 是否被选中
}
