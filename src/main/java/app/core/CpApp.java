/*
 * Enumerates known apps, each carrying a package name, a resource class name and a display name.
 * It maps the running app to its constant by comparing package names.
 */
package app.core;

public enum CpApp {

    // bundle id
    Bubble("sonic.bubbleshoot.classic", "com.minovex.cp.resource.BubbleAdResource", "Bubble"),

    BitColor("sandbox.pixel.number.coloring.book.page.art.free", "com.minovex.cp.resource.BitColorAdResource", "ZenColor"),

    BP("holy.bible.biblegame.bibleverse.color.by.number.colorbynumber.paint.pixel.art", "com.minovex.cp.resource.BPAdResource", "BP"),

    BVC("bible.wordgame.words.connect.crossword.cookies", "com.minovex.cp.resource.BVCAdResource", "BVC"),

    ZenColor("happy.paint.coloring.color.number", "com.minovex.cp.resource.ZenColorAdResource", "ZenColor"),

    HolyScapes("holyscapes.bible.words.scapes.puzzle.free", "com.minovex.cp.resource.HolyScapesAdResource", "HokyScapes"),

    Jigsaw("jigsaw.puzzle.game.banana", "com.minovex.cp.resource.JigsawAdResource", "Jigsaw"),

    Killer("easy.killer.sudoku.puzzle.solver.free", "com.minovex.cp.resource.KillerAdResource", "KillerSudoku"),

    KJV("kjv.bible.kingjamesbible", "com.minovex.cp.resource.KJVAdResource", "KJV"),

    Kudoku("block.puzzle.sudoku.free.game.classic.offline", "com.minovex.cp.resource.KudokuAdResource", "Kudoku"),

    Mach3D("com.puzzle.fun.free.matching3d", "com.minovex.cp.resource.Match3DAdResource", "Match3D"),

    NumberScapes("com.vitastudio.numberscapes", "com.minovex.cp.resource.NumberScapesAdResource", "NumberScapes"),

    PBN("paint.by.number.pixel.art.coloring.drawing.puzzle", "com.minovex.cp.resource.PBNAdResource", "PBN"),

    QBlock("puzzle.blockpuzzle.cube.relax", "com.minovex.cp.resource.QBlockAdResource", "QBlock"),

    Solitaire("beetles.puzzle.solitaire", "com.minovex.cp.resource.SolitaireAdResource", "Solitaire"),

    ZenWord("kidultlovin.word.zen", "com.minovex.cp.resource.ZenWordAdResource", "ZenWord"),

    Sudoku("easy.sudoku.puzzle.solver.free", "com.minovex.cp.resource.SudokuAdResource", "Sudoku"),

    ;

    /**
     * This is compared with equals, so every character, including case, must match the running
     * package name.
     */
    private final String packageName;
    /**
     * This is a fully qualified class name held as a plain string, and nothing in this enum loads
     * it.
     */
    private final String resourceClass;
    private final String displayName;

    CpApp(String packageName, String resourceClass, String displayName) {
        this.packageName = packageName;
        this.resourceClass = resourceClass;
        this.displayName = displayName;
    }

    /**
     * Scans every constant in declaration order and returns the first whose package name equals
     * the running one, or null when none matches, so callers must handle null. The package name
     * comes from AdManager's Application, and before AdManager.setup that is null, so this call
     * throws NullPointerException.
     */
    public static CpApp current() {
        String packageName = AdManager.getInstance().getApplication().getPackageName();
        CpApp[] values = values();
        for (CpApp value : values) {
            if (value.getPackageName().equals(packageName)) {
                return value;
            }
        }
        return null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getResourceClass() {
        return resourceClass;
    }
}
