package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public class DictionaryReader {

    public static int ERROR_UNKNOWN = -1;

    // The loading data
    public static int STATE_LOADED = 1;

    // the index/text ERROR code
    public static int ERROR_INDEX_OPEN = -6;
    public static int ERROR_BAD_INDEX = -5;
    public static int ERROR_BAD_DATA = -4;
    public static int ERROR_READ = -3;
    public static int ERROR_TEXT_OPEN = -2;

    //The word or definition not found in the dictionary
    public static int NOT_FOUND = -1;
    //The search is sucessed
    public static int OK = 0;

    //The dictionary is English
    public static int ENGLISH_MODE = 0;
    //The dictionary is Chinese
    public static int CHINESE_MODE = 1;
    private static int bufferSize = 0x2800;

    //The text file path
    private String textPath = null;
    //The IDX(Index) file path
    private String indexPath = null;
    //The word of the entry the last search ended on
    private String currentWord = null;
    //The word index^_^
    private int matchIndex = 0;
    //The short array for index
    private short[] indexOffsets = null;
    //The char array for text
    private char[] dataChars = null;

    //The current word index
    private int wordIndex;
    //The index of the current book
    private int bookIndex = 0;
    //The dictionary type
    private int dictType;
    //The current dictionary type
    private int bookType = 0;
    //Whether a book is loaded
    private boolean loaded;
    // The English part of the dictionaries
    public String englishDirPath = "/";
    // The Chinese part of the dictionaries
    public String chineseDirPath = "/";
//the Chinese dictionaries
    private static String[] chineseWords = {
        "一",  "借",  "参观",  "姿势",  "快速",
        "文件",  "流量",  "礼物",  "良好",  "边缘",
    };
    //The English dictionaries
    private static String[] englishWords = {
        "a",  "actor",  "aggressive",  "amplify",  "approach",
        "asthma",  "badminton",  "bibliography",  "brand",  "calcium",
        "caveat",  "chore",  "coin",  "compliance",  "consciousness",
        "converse",  "credentials",  "date",  "demonstration",  "dice",
        "disruption",  "drink",  "elevation",  "entail",  "exaggerated",
        "eye",  "filament",  "forest",  "fury",  "golden",
        "halve",  "hike",  "iciba",  "incense",  "inhabit",
        "interference",  "jeopardy",  "law",  "little",  "malicious",
        "melt",  "modern",  "narcotic",  "nuclear",  "opposed",
        "pacific",  "peasant",  "physiological",  "polypropylene",  "preparatory",
        "prominent",  "put",  "reasonable",  "rehearsal",  "reserve",
        "ritual",  "sausage",  "separately",  "sigh",  "sniff",
        "spill",  "sticky",  "subtle",  "swiftly",  "temporal",
        "tile",  "trauma",  "uncover",  "valley",  "volatility",
        "wild",
    };
//The index size for English dictionaries
    private static int[] englishIndexSizes = {
        143,  139,  147,  145,  158,
        150,  172,  166,  172,  163,
        152,  156,  147,  133,  126,
        153,  160,  142,  146,  141,
        150,  158,  139,  146,  135,
        162,  163,  150,  174,  163,
        164,  158,  151,  127,  132,
        144,  175,  168,  168,  153,
        152,  158,  154,  151,  147,
        161,  140,  165,  139,  138,
        142,  162,  137,  140,  143,
        168,  155,  168,  163,  159,
        157,  146,  146,  163,  155,
        157,  158,  138,  147,  164,
        150,
    };

// The index size of the chinese dictionaries
    private static int[] chineseIndexSizes = {
        279,  267,  277,  273,  272,
        282,  281,  285,  265,  258,
    };
//The chinese dictionaries file name
    private static String[] chineseFileNames = {
        "000",  "001",  "002",  "003",  "004",
        "005",  "006",  "007",  "008",  "009",
    };

    public String search(String word, int dictType_p) {
        /* Searchs the Dictionary for a given Word and Mearning. Returns the Mearning. */
        dictType = dictType_p; //the dictionary type

        int indexOfBook = findIndex(word, dictType); //search for the book first

        loadBook(indexOfBook, dictType);//load the text

        wordIndex = searchIndex(word, dictType);//search for the index

        return readEntryAt(wordIndex);
    }

    public String nextWord() {
        /* The function returns the next line of the Dictionary File every time it is called
        for a given Word and book. Returns the Mearning. */
        wordIndex++;

        String nextWordS = readEntryAt(wordIndex);//get the Word

        if (nextWordS == null) {
/* switch the dictionaries (book) */
            if (!switchBook(getBookIndex())) {
                loadBook(0, dictType);
            }
            wordIndex = 0;

            nextWordS = readEntryAt(wordIndex);
        }

        return nextWordS;
    }

    public PageState lookupEntry(String word, int dictType_p) {
        int indexOfBook = findIndex(word, dictType_p);//search for the book

        if ((indexOfBook == getBookIndex())
            && (charClass(currentWord) == charClass(word))
            || (loadBook(indexOfBook, dictType_p) == OK)) { //load the index

            int wordIndex_p = searchIndex(word, dictType_p);

            if (wordIndex_p == ERROR_READ) {
                return null;
            } else {
                String definition = readEntryText(wordIndex_p);
                int index = definition.indexOf((char) 0);

                if ((index != definition.length() -1) && (index != -1)) {
                    definition = definition.substring(0, index + 1);
                }
                return buildEntry(currentWord, definition, dictType_p);
            }
        } else {
            System.out.println("The dictionary is error!");
        }
        return null;
    }

    private PageState buildEntry(String word, String definition,
        int dictType_p) {
        PageState state = new PageState();
        state.reset(word);
        state.addEntry("现代英汉", definition);
        return state;
    }

    private int findIndex(String word, int dictType_p) {
        /* Returnes the position in the dictionary of a word with a Word and dictType */
        int index = 0;

        if (dictType_p == ENGLISH_MODE) {
            index = binarySearchWords(englishWords, word);
        } else if (dictType_p == CHINESE_MODE) {
            index = binarySearchWords(chineseWords, word);
        }
        return index;
    }

    private int loadBook(int indexOfBook, int dictType_p) {
        /* Load the text at the index and the dictType_p */
        byte[] indexBytes = null;
        byte[] textBytes = null;
        bookIndex = indexOfBook;
        bookType = dictType_p;

        if (dictType_p == ENGLISH_MODE) {
            textPath = new StringBuffer().append(englishDirPath)
                                         .append(englishWords[indexOfBook])
                                         .append(".txt").toString();
            indexPath = new StringBuffer().append(englishDirPath)
                                          .append(englishWords[indexOfBook])
                                          .append(".IDX").toString();
            indexBytes = new byte[englishIndexSizes[indexOfBook] * 2];
        } else if (dictType_p == CHINESE_MODE) {
            textPath = new StringBuffer().append(chineseDirPath)
                                         .append(chineseFileNames[indexOfBook])
                                         .append(".txt").toString();
            indexPath = new StringBuffer().append(chineseDirPath)
                                          .append(chineseFileNames[indexOfBook])
                                          .append(".IDX").toString();
            indexBytes = new byte[chineseIndexSizes[indexOfBook] * 2];
        }
        textBytes = new byte[bufferSize];
        return loadFiles(textBytes, indexBytes);
    }

    private int loadFiles(byte[] textBytes, byte[] indexBytes) {
        /* Loads the txt and idx files for a given Book */
        InputStream text;
        InputStream index;

// load text
        try {
            text = this.getClass().getResourceAsStream(textPath);
        } catch (Exception e) {
            return ERROR_TEXT_OPEN;
        }

// load index
        try {
            index = this.getClass().getResourceAsStream(indexPath);
        } catch (Exception e) {
            return ERROR_INDEX_OPEN;
        }

        try {
            int read = 0;
            int count = 0;
            while ((read < bufferSize)
                && ((count = text.read(textBytes, read, bufferSize - read)) > 0)) {
                read += count;
            }
        } catch (Exception e) {
            closeStream(text);
            closeStream(index);
            return ERROR_READ;
        }

        try {
            new DataInputStream(index).readFully(indexBytes);
        } catch (Exception e) {
            closeStream(text);
            closeStream(index);
            return ERROR_READ;
        }

        indexOffsets = new short[indexBytes.length / 2];
        dataChars = new char[textBytes.length / 2];

        int i = 0;

        for (; i < indexBytes.length / 2; i++) {
            indexOffsets[i] = ByteUtils.readShort(indexBytes, i * 2, 2);
        }

        dataChars = ByteUtils.toChars(textBytes, 0, bufferSize);

        closeStream(text);
        closeStream(index);

        loaded = true;

        return OK;
    }

    private void closeStream(InputStream inputStream) {
        /* Closes Dictionary File Streams for a given inputStream */
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        }
        loaded = false;
    }

    private int searchIndex(String word, int dictType_p) {
        /* Finds the index of a given Word in the loaded book */
        if (!loaded) {
            return ERROR_READ;
        }

        binarySearchDefinitions(indexOffsets, word, dataChars);

        return matchIndex;
    }

    private String readEntryText(int i) {
        /* Reads the chars of the entry at index i up to the next '+' */
        int count = 0;
        int start = 0;
        int end = 0;

        if ((indexOffsets == null) || (dataChars == null)) {
            return null;
        } else {
            start = indexOffsets[i] / 2;
            end = start;
            count = 0;

            while ((start + 1 + count < dataChars.length)
                && (dataChars[start + 1 + count] != '+')) {
                end++;
                count++;
            }

            char[] wordChars = new char[end - start];
            count = 0;

            while (count < end - start) {
                wordChars[count] = dataChars[start + count];
                count++;
            }
            return new String(wordChars);
        }
    }

    private static int binarySearchWords(String[] targets, String word) {
        /* Does binary searching pointer words and returns a index */
        int first = 0;
        int last = targets.length - 1;
        int middle = 0;

        while (first < last) {
            if (middle == targets.length - 2) {
                middle = targets.length - 1;

                break;
            }

            middle = (first + last) / 2;

            if ((word.compareTo(targets[middle]) >= 0)
                && (word.compareTo(targets[
            middle + 1]) < 0)) {
                break;
            } else if (word.compareTo(targets[middle]) < 0) {
                last = middle;
            } else if (word.compareTo(targets[middle]) > 0) {
                first = middle;
            }
        }

        return middle;
    }

    private boolean switchBook(int indexOfBook) {
        /* Switch the dictionary (book) */
        if (bookType == ENGLISH_MODE) {
            //Switches English Books
            if (indexOfBook + 1 < englishWords.length) {
                bookIndex++;

                loadBook(bookIndex, bookType);
                matchIndex = 0;
                currentWord = null;

                return true;
            }
        } else if (bookType == CHINESE_MODE) {
            //Switches Chinese Books
            if (indexOfBook + 1 < chineseWords.length) {
                bookIndex++;
                loadBook(bookIndex, bookType);
                matchIndex = 0;

                currentWord = null;

                return true;
            }
        }

        return false;
    }

    private String readEntryAt(int wordIndex) {
        /* Magic happens here, reads the data and index char arrays for a given Index */
        String wordToRead = null;

        if (!loaded) {
            return null;
        } else {
            wordToRead = readHeadword(wordIndex, indexOffsets, dataChars);

            return wordToRead;
        }
    }

    private String readHeadword(int index, short[] offsets, char[] wordsAndDefs) {
        /* Returns a Definition for a Word with a given index, offsets and char array */
        int count = 0;
        String definition = null;
        int startDefIndex = 0;
        int endDefIndex = 0;

        if ((index < 0) || (index >= offsets.length)
            || (wordsAndDefs[0] != '+')) {
            return null;
        } else {
            startDefIndex = offsets[index] / 2;
            endDefIndex = startDefIndex;

            if (dataChars[startDefIndex] == '+') {
                while (wordsAndDefs[startDefIndex + count] != '\n') {
                    endDefIndex++;
                    count++;
                }

                definition = new String(wordsAndDefs, startDefIndex + 1,
                        endDefIndex - startDefIndex - 1);
            }

            return definition;
        }
    }

    private boolean binarySearchDefinitions(short[] offsets, String word,
        char[] wordsAndDefs) {
        /* Binary searches the entries for word and stores the found index in matchIndex */
        int start = 0;
        int end = offsets.length - 1;
        int middle = 0;
        int defIndexStart = 0;
        int defIndexEnd = 0;
        int count = 0;
        boolean match = false;
        int minLenth = 0;
        minLenth = word.length();

        String compareWord = null;

        while (true) {
            middle = (start + end) / 2;
            defIndexStart = middle;
            defIndexEnd = middle;
            count = 0;

            while (wordsAndDefs[offsets[middle] / 2 + count] != '\n') {
                defIndexEnd++;
                count++;
            }

            compareWord = new String(wordsAndDefs,
                    offsets[defIndexStart] / 2 + 1,
                    defIndexEnd - defIndexStart - 1);

            if (word.compareTo(compareWord) == 0) {
                match = true;
                currentWord = compareWord;

                break;
            } else if (word.compareTo(compareWord) < 0) {
                end = middle;
            } else if (word.compareTo(compareWord) > 0) {
                start = middle;
            }

            if (end - start == 1) {
                defIndexStart = start;
                defIndexEnd = start;
                count = 0;

                while (wordsAndDefs[offsets[start] / 2 + count] != '\n') {
                    defIndexEnd++;
                    count++;
                }

                compareWord = new String(wordsAndDefs,
                        offsets[defIndexStart] / 2 + 1,
                        defIndexEnd - defIndexStart - 1);

                if (word.compareTo(compareWord) == 0) {
                    match = true;
                    currentWord = compareWord;
                    middle = start;
                    break;
                } else {
                    defIndexStart = end;
                    defIndexEnd = end;
                    count = 0;

                    while (wordsAndDefs[offsets[end] / 2 + count] != '\n') {
                        defIndexEnd++;
                        count++;
                    }

                    compareWord = new String(wordsAndDefs,
                            offsets[defIndexStart] / 2 + 1,
                            defIndexEnd - defIndexStart - 1);

                    if (word.compareTo(compareWord) == 0) {
                        match = true;
                        currentWord = compareWord;
                        middle = end;
                    } else {
                        currentWord = compareWord;
                        middle = end;
                    }

                    break;
                }
            }
        }

        matchIndex = middle;

        return match;
    }

    private int getBookIndex() {
// Return the index of the current book
        return bookIndex;
    }

    public int charClass(String word) {
        /* Determines the language class for a given Word */
        int charClass = 0;

        if ((word != null) && (word.length() != 0)) {
            if (((word.charAt(0) > 'z') || (word.charAt(0) < 'a'))
                && ((word.charAt(0) > 'Z') || (word.charAt(0) < 'A'))) {
                if (((word.charAt(0) >= 13312) && (word.charAt(0) <= 19893))
                    || ((word.charAt(0) >= 19968) && (word.charAt(0) <= 40869))
                    || ((word.charAt(0) >= 40870) && (word.charAt(0) <= 40891))
                    || ((word.charAt(0) >= 63744) && (word.charAt(0) <= 64045))
                    || ((word.charAt(0) >= 64048) && (word.charAt(0) <= 64106))
                    || ((word.charAt(0) >= 64112) && (word.charAt(0) <= 64217))) {
                    charClass = 1;
                } else {
                    charClass = -1;
                }
            } else {
                charClass = 0;
            }
        } else {
            charClass = -2;
        }

        return charClass;
    }
}
