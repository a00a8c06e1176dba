/*
 * Constants shared by the Z analyser: the KEYS symbol table, the index codes carried by
 * expressions and copulas, and feature bit masks. Implementing classes use them unqualified.
 */
package Sav.Z;

interface Lexis
{
  /**
   * A symbol's position is its index code, from '$' 0 SPECIFICATION to ';' 24 TERMINATION, then
   * '<' 25 and '>' 26. The quote sits at 4 and 5 and a blank at 6, 19 and 22, so indexOf returns
   * only 4 and 6 for them.
   */
  public static final String KEYS = "$*#\"'' [{(]}).^:/\\| ~= ,;<>";

  // analized expression special indexes
  
  public static final int NONE        = -10;
  /**
   * Negative codes cannot clash with KEYS positions, and NONE lies below all of them.
   */
  public static final int CATEGORY    =  -6;
  public static final int FUNCTION    =  -5;
  public static final int PROCEDURE   =  -4;
  public static final int MULTITUDE   =  -3;
  public static final int FILE        =  -2;
  public static final int BASE        =  -1;
  
  // analized journey-group indexes
  
  public static final int SPECIFICATION    =  0;
  public static final int ELLIPSIS         =  1;
  public static final int NUMBER           =  2;
  public static final int STRING           =  3;
  public static final int QUOTE            =  4;
  public static final int WORD             =  5;
  public static final int SPACE            =  6;
  public static final int BRACKET          =  7;
  public static final int BRACE            =  8;
  public static final int PARENTHESIS      =  9; // PARENTHESIS: ()
  
  // analized copula indexes
  
  public static final int BRACKET_TERM     = 10;  // ]
  public static final int BRACE_TERM       = 11;
  public static final int PARENTHESIS_TERM = 12;  // )
  
  /**
   * Copula codes are ordered, so a test such as index >= EXTRACTION also selects every later code.
   */
  public static final int POINT            = 13;  // .
  public static final int RANGE            = 14;
  public static final int COLON            = 15;  // :
  public static final int DIVIDE           = 16;  // /
  public static final int LEFT_SLASH       = 17;
  public static final int RIGHT_SLASH      = 18;
  public static final int EXTRACTION       = 19;
  public static final int INEQUALITY       = 20;  // ~
  public static final int EQUALITY         = 21;  // =
  public static final int DECLARATION      = 22;
  public static final int COMMA            = 23;  // ,
  public static final int TERMINATION      = 24;  // ;
 
  
  // analized expression features
  
  public static final int P1 = 0x80;
  public static final int DESCRIPTIVE = 0x80;
  public static final int CONJUNCTIVE = 0x40;
  /**
   * P1, equal to DESCRIPTIVE, is the top bit of a feature byte; P2 masks the other seven bits.
   */
  public static final int P2 = 0x7f;
  public static final int DELIVERED   = 0x08;
  public static final int DECLARED    = 0x04;
}
