/*
 * Holds a fixed table of video formats, each pairing an id with total and minimal width and height
 * and a group of count/value terms. The constructor folds the group into totalCost once, adding
 * the group's shared base to each term's value and multiplying by that term's count. A TermGroup
 * is built either from one term with a caller-given base or from two terms with base 62. toString
 * gives only the id.
 */
package app.video;

/**
 * Format with its dimensions, minimal dimensions and term groups.
 */
public final class VideoFormat {

  /** Instances */
  public static final VideoFormat[] FORMATS = {
    new VideoFormat(1,  10, 10,   8,  8, new TermGroup(5, new Term(1, 3))),
    new VideoFormat(2,  12, 12,  10, 10, new TermGroup(7, new Term(1, 5))),
    new VideoFormat(3, 14, 14,  12, 12, new TermGroup(10, new Term(1, 8))),
    new VideoFormat(4,  16, 16,  14, 14, new TermGroup(12, new Term(1, 12))),
    new VideoFormat(5,  18, 18,  16, 16, new TermGroup(14, new Term(1, 18))),
    new VideoFormat(6, 20, 20, 18,18, new TermGroup(18, new Term(1, 22))),
    new VideoFormat(7, 22, 22,  20,20, new TermGroup(20, new Term(1, 30))),
    new VideoFormat(8, 24, 24,  22,22, new TermGroup(24, new Term(1, 36))),
    new VideoFormat(9,26, 26,  24,24, new TermGroup(28, new Term(1, 44))),
    
    new VideoFormat(10, 32, 32,  14,14, new TermGroup(36, new Term(1, 62))),
    new VideoFormat(11, 36, 36,  16,16, new TermGroup(42, new Term(1, 86))),
    new VideoFormat(12, 40, 40, 18,18, new TermGroup(48, new Term(1, 114))),
    new VideoFormat(13, 44, 44,  20,20, new TermGroup(56, new Term(1, 144))),
    new VideoFormat(14, 48, 48, 22,22, new TermGroup(68, new Term(1, 174))),
     
    new VideoFormat(15, 52, 52,  24,24, new TermGroup(42, new Term(2, 102))),
    new VideoFormat(16, 64, 64,  14,14, new TermGroup(56, new Term(2, 140))),

    new VideoFormat(17, 72, 72,  16,16, new TermGroup(36, new Term(4, 92))),  
    new VideoFormat(18, 80, 80, 18,18, new TermGroup(48, new Term(4, 114))),
    new VideoFormat(19, 88, 88, 20,20, new TermGroup(56, new Term(4, 144))),
    new VideoFormat(20, 96, 96, 22,22, new TermGroup(68, new Term(4, 174))), 

    new VideoFormat(21, 104, 104,  24,24, new TermGroup(56, new Term(6, 136))),
    new VideoFormat(22, 120, 120, 18,18, new TermGroup(68, new Term(6, 175))),
    new VideoFormat(23, 132, 132, 20,20, new TermGroup(62, new Term(8, 163))),
    new VideoFormat(24, 144, 144, 22,22, new TermGroup(new Term(8, 156), new Term(2, 155))),

    new VideoFormat(25, 8, 18,  6, 16, new TermGroup(7, new Term(1, 5))),
    new VideoFormat(26, 8, 32,  6, 14, new TermGroup(11, new Term(1, 10))), 
    new VideoFormat(27, 12, 26, 10, 24, new TermGroup(14, new Term(1, 16))),
    new VideoFormat(28, 12, 36, 10, 16, new TermGroup(18, new Term(1, 22))),
    new VideoFormat(29, 16, 36, 14, 16, new TermGroup(24, new Term(1, 32))),
    new VideoFormat(30, 16, 48, 14, 22, new TermGroup(28, new Term(1, 49))),
  };

  /** ID for this video format */
  public final int id;

  /** Total width */
  public final int width;

  /** Total height */
  public final int height;

  /** Minimal width */
  public final int minWidth;

  /** Minimal height */
  public final int minHeight;

  /** Terms */
  public final TermGroup terms;

  /** Total cost: sum of count * (base + value) over all terms */
  public final int totalCost;

  /** Ctor */
  public VideoFormat(int id, int width, int height, int minWidth, int minHeight, TermGroup terms) {
    this.id = id;
    this.width = width;
    this.height = height;
    this.minWidth = minWidth;
    this.minHeight = minHeight;
    this.terms = terms;
    // The base is shared by every term in the group, so it is read once; a null terms argument
    // throws NullPointerException here.
    final int base = terms.base;
    int totalCost = 0;
    // The loop runs once or twice, matching the TermGroup constructor that built the group; a null
    // Term element fails on term.count.
    for (Term term : terms.terms) {
      // Example: format 1 has base 5 and Term(1, 3), giving 1 * (5 + 3) = 8; format 24 has base 62
      // with Term(8, 156) and Term(2, 155), giving 8 * 218 + 2 * 217 = 1744 + 434 = 2178.
      totalCost += term.count * (base + term.value);
    }
    this.totalCost = totalCost;
  }

  /** {@inheritDoc} */
  @Override
  public final String toString() {
    // Only the id is printed, so two formats with the same id print the same string.
    return String.valueOf(id);
  }
  
  /** Count and value pair */
  public static final class Term {
    /**
     * Both fields are final, so a Term shared by several groups cannot change under them.
     */
    public final int count;
    public final int value;

    public Term(int count, int value) {
      this.count = count;
      this.value = value;
    }
  }

  /** Terms with a common base */
  public static final class TermGroup {
    public final int base;
    public final Term[] terms;

    /**
     * The terms array always has exactly one element here.
     */
    public TermGroup(int base, Term term) {
      this.base = base; 
      this.terms = new Term[]{term};
    }

    public TermGroup(Term first, Term second) {
      // This constructor takes no base, so every two-term group uses 62 for both of its terms in
      // totalCost.
      this.base = 62;
      this.terms = new Term[]{first, second};
    }
  }
}
