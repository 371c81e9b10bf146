/*
 * Holds every on-screen string in two language rows, a high-score table kept as parallel arrays,
 * and the routine that ranks a new score against that table. Text arrays are read as
 * ARRAY[language][item], so a screen picks one row and indexes items by position. insertToRecords
 * leaves PLAYER_NAME, MAZE and GOLD untouched and writes its result only into the three
 * *_REFLECTION arrays, so callers must read the reflections after calling it.
 */
package com.lorvenia.alexandr.klad_se.game;

public class GT { // Game Text Constants. Each string has two variants: russian and english.

    /**
     * Row 0 is Russian and row 1 English, and within a table both rows keep the same item order,
     * so one item index serves either language.
     */
    public static final String[][] MENU_TEXT = {
            {"ИГРА", "УРОВЕНЬ", "ИНСТРУКЦИЯ", "УПРАВЛЕНИЕ", "РЕКОРДЫ", "ВЫХОД", "Кнопки II", "Жесты", "Кнопки I", "Продолжить"},
            {"PLAY", "AGILITY", "INSTRUCTION", "CONTROLS", "RECORDS", "EXIT", "Buttons II", "Gestures", "Buttons I", "Continue"}
    };
    public static final String[][] INSTRUCTION_TEXT = {
            {"Ваша задача выбраться из лабиринтов", "заколдованного подземного замка,", "собрать клады , избегая неприятных", "встреч с хранителями кладов и", "стараться не упасть в воду.", "*", "Чтобы перейти из одного лабиринта в", "другой , необходимо разыскать", "среди кладов ключ от закрытых", "дверей."},
            {"Your objective is to find the way out of", "dungeons in an enchanted castle.", "Collect gold ingots , trying not to fall", "into the water and avoiding unpleasant", "encounters with the guardians", "of the treasures.", "*", "In order to get from one maze to another", "you should find keys to closed doors", "amongst the treasures."}
    };
    public static final String[][] CONTROL_TEXT = {
            {"УПРАВЛЕНИЕ", "Выберите один из предложенных вариантов управления:", "Тaк же Вы можете использовать клавиатуру или геймпад,", "подключенные через разъем USB."},
            {"CONTROLS", "Select one of available control options:", "Also you may use USB keyboard or gamepad,", "if attached."}
    };
    public static final String[][] COMPLETE_TEXT = {
            {"ПОЗДРАВЛЯЮ", "Игра успешно пройдена", "теперь Вы можете открывать уровни", "в произвольном порядке."},
            {"CONGRATS", "You successfully completed the game", "and now you can open the levels", "in arbitrary order."}
    };
    public static final String[][] SHOP_TEXT = {
            {"ДОПОЛНИТЕЛЬНЫЕ ЖИЗНИ:", "Вы можете продолжить игру с лабиринта", "(на котором у Вас закончились жизни)", "пополнив запас жизней..."},
            {"EXTRA LIVES:", "You may continue the game from the maze", "(where you have lost all of your lives)", "increase amount of the lives..."}
    };
    public static final String[][] ADDITIONAL_TEXT = {
            {"В игре можно использовать дополнительные", "жизни, для того чтобы не проходить заново", "пройденные уровни.", "Хотите получить несколько дополнительных жизней ?", "Вы получили пять дополнительных жизней...", "Получить", "Отказаться", "Продолжить"},
            {"By using extra lives you may continue the game", "from the max reached level instead of", "beginning from the scratch again.", "Would you like to get some extra lives ?", "You just got five extra lives", "Get", "Cancel", "Continue"}
    };
    public static final String[][] OFFER_TEXT = {
            {"Вы можете использовать дополнительные", "жизни и начать игру с последнего лабиринта", "на котором закончилась игра...", "Использовать", "Отказаться"},
            {"By using extra lives,", "you may continue the game", "from the last reached place...", "Use", "Refuse"}
    };
    /**
     * The first three labels prefix "+" to the matching GS.PRICE_LIST entries and are built once,
     * when the class is initialised.
     */
    public static final String[] PURCHASE_TEXT = {"+"+ GS.PRICE_LIST[0]+ " ($0.99)", "+"+ GS.PRICE_LIST[1]+ " ($1.30)", "+"+ GS.PRICE_LIST[2]+ " ($1.60)", "$2.50", "$4.00"};
    /**
     * Four values, the same count as the four column headings at RECORDS_TEXT indices 1 to 4.
     */
    public static final int[] RECORDS_COLUMN_POS = {32, 192, 576, 766};
    public static final String[][] RECORDS_TEXT = {
            {"ТАБЛИЦА РЕКОРДОВ", "место", "игрок", "лабиринт", "кладов", "Последний:"},
            {"RECORDS TABLE", "position", "player", "maze", "gold", "Your last:"}
    };
    /**
     * PLAYER_NAME, MAZE and GOLD are parallel arrays: index k is one table row, ordered by maze
     * descending and then gold descending, which the ranking in insertToRecords relies on.
     */
    public static String[] PLAYER_NAME = {"Woodman", "Eric", "Ninja", "Troll", "Xonix", "Fire Rescue", "Pac-Man"};
    /**
     * Filled by insertToRecords with a shifted copy of the table; until then each reflection array
     * is empty (nulls or zeros) at the table's length.
     */
    public static String[] PLAYER_NAME_REFLECTION = new String[PLAYER_NAME.length];
    public static int[] MAZE = {25, 6, 5, 4, 3, 2, 1};
    public static int[] MAZE_REFLECTION = new int[MAZE.length];
    public static int[] GOLD = {999, 60, 50, 40, 30, 20, 10};
    public static int[] GOLD_REFLECTION = new int[GOLD.length];
    /**
     * Not touched by insertToRecords; any reading or writing of these happens outside this class.
     */
    public static int MAZE_LAST = 0;
    public static int GOLD_LAST = 0;
    public static String[][] GAME_TEXT = {
            {"Лабиринт:", "Кладов:", "Жизни:"},
            {"Maze:", "Gold:", "Life:"}
    };

    public static String[][] HINT_TEXT = {
            {"Чтобы \"чёртик\" Вам не мешал, его можно", "замуровать в стене.","Если Вам кажется, что скорость игры слишком", "мала или велика, измените её.", "После прохождения 25-го лабиринта будет открыта", "вторая часть игры.", "Некоторые двери можно открыть без ключа.", "Игру можно продолжить с того лабиринта, на котором", "закончились жизни, использовав дополнительные.", "На первый взгляд может показаться, что лабиринт","непроходим.","В некоторых лабиринтах можно заработать", "дополнительную жизнь, собрав все клады.",  "Первая часть","\"Не дай себя поймать\"", "Вторая часть","\"Ни кто не обещал что будет легко\"", "Для того чтобы перейти из одного лабиринта в", "другой, необходимо собрать все клады.", "После прохождения всех лабиринтов у вас будет","возможность открывать их в произвольном порядке."},
            {"If you want to get rid of an enemy,", "you may immure him into the wall.","If the speed seems too slow or fast", "You may change it at any time.", "When you complete the maze #25, the second part", "of the game will be unlocked.", "Some doors can be opened without a key.", "Thanks to buying extra lives, you may continue the game", "from that maze where you have lost all of your lives.", "At a first glance a maze may look","impassable.","In some mazes you may get extra lives,", "by gathering all ingots.",  "Chapter one","\"Don't let yourself be caught\"", "Second chapter","\"Nobody said that it'd be easy\"", "In order to get from one room to another,", "you should collect all treasures.", "When all the mazes are completed, you can","open them in an arbitrary order."}
    };
    public static String[][] PAUSE_TEXT = {
            {"ПАУЗА", "Заново", "Продолжить", "Выход"},
            {"PAUSE", "Restart", "Continue", "Exit"}
    };
    public static String[][] ADVERTISING_TEXT = {
            {"Вы можете получить дополнительную жизнь,", "просмотрев короткий рекламный ролик.", "Просмотреть", "Отказаться", "Нет рекламы. Повторите попытку позже пожалуйста."},
            {"You will get an extra life by", "viewing short ad video", "View", "Cancel", "Ad is unavailable. Try again a bit later, please."}
    };
    public static String[][] GAME_OVER_TEXT = {
            {"ИГРА ОКОНЧЕНА"},
            {"GAME OVER"}
    };
    public static String[][] PREVIEW_TEXT = {
            {"Продолжить", "Назад", "Новая игра", "Сохраненная игра", "Больше новых лабиринтов.",
                    "Откройте все возможности игры.", "Открыть", "Откройте больше возможностей, нажав на один из закрытых сундуков...",
                    "Укротитель чертей"},
            {"Continue", "Back", "New game", "Continue", "More new mazes.",
                    "Unlock all features.", "Unlock", "Click on closed chest to unlock more features...",
                    "Imp tamer"}
    };
    public static String[][] PURCHASE_PART_TEXT = {
            {"Пройдите первую часть,", "или откройте доступ ", "ко второй части.",
                    "Пройдите вторую часть,", "или откройте доступ", "ко всем лабиринтам.",
                    "Завершите сохраненную", "игру."},
            {"Complete the first part,", "or unlock", "the second one.",
                    "Complete the second", "part, or unlock", "all mazes", "Complete a saved", "game."}
    };

    /**
     * Returns the 1-based place the new score earns, and writes the table with that score inserted
     * into the reflection arrays, dropping the last row; a result above the table length means the
     * score does not qualify.
     */
    public static int insertToRecords(String newPlayerName, int newMaze, int newGoldCount) {
        // space starts at 1 and gains one for every row that must stay above the new score.
        int i, space = 1;
        PLAYER_NAME_REFLECTION = PLAYER_NAME.clone();
        MAZE_REFLECTION = MAZE.clone();
        // Copying first keeps the shown table intact and lets each call start from it, so repeated
        // calls do not stack insertions.
        GOLD_REFLECTION = GOLD.clone();

        // Finding the position of the new record by maze, then by gold:
        for (i=0; i<MAZE_REFLECTION.length && MAZE_REFLECTION[i] > newMaze; i++) {
            // Counts leading rows with a strictly higher maze; i stops at the first row whose maze
            // is equal or lower.
            space++;
        }
        // Among the remaining rows, only those with the same maze and more gold push the score
        // down; equal gold does not, so a tie places the new score above the older entry. Example:
        // maze 5 with 45 gold passes 25 and 6 (space 3), then 5 with 50 gold (space 4).
        for (; i<MAZE_REFLECTION.length; i++) {
            if (MAZE_REFLECTION[i] == newMaze && GOLD_REFLECTION[i] > newGoldCount) {
                space++;
            }
        }

        // Inserting and copying data on the saved position to completely replace array elements:
        if (space <= MAZE_REFLECTION.length) {
            // Each copy moves rows space-1 onward down one slot and overwrites the final slot, so
            // the bottom row falls off. With space 4, indices 3 to 5 move to 4 to 6 and the old
            // last entry is lost.
            System.arraycopy(PLAYER_NAME_REFLECTION, space - 1, PLAYER_NAME_REFLECTION, space,
                    PLAYER_NAME_REFLECTION.length - space);
            System.arraycopy(MAZE_REFLECTION, space - 1, MAZE_REFLECTION, space,
                    MAZE_REFLECTION.length - space);
            System.arraycopy(GOLD_REFLECTION, space - 1, GOLD_REFLECTION, space,
                    GOLD_REFLECTION.length - space);
            // Index space-1 is free after the shift because its old value now also sits at index
            // space.
            PLAYER_NAME_REFLECTION[space - 1] = newPlayerName;
            MAZE_REFLECTION[space - 1] = newMaze;
            GOLD_REFLECTION[space - 1] = newGoldCount;
        }
        // The rank is returned whether or not it fits, so callers can compare it with the table
        // length.
        return space;
    }
}
