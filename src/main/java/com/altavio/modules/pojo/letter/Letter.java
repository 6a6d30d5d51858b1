package com.altavio.modules.pojo.letter;

import com.altavio.modules.network.model.LetterModel;

import java.util.List;

public class Letter {

    /** A letter as the server answers its creation. */
    public static class LetterData {
        public int id;
        public int conversation_id;
        public String text;
        public List<LetterModel.LetterFile> files;
    }
}
