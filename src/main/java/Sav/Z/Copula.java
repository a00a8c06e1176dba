/*
 * Reads the copula that follows an expression in a Statement's text, from prime.pos up to
 * prime.end. equip finds the next non-space character and classifies it through KEYS. It then
 * checks that character against the kind of the preceding expression (prime.express) and of the
 * previous copula (prime.copula), and moves prime.pos past what it consumes. A character that does
 * not fit is reported as an Error, and a COLON copula is assumed so analysis can go on.
 */
package Sav.Z;

import Sav.TParser.Fielder;

class Copula implements Lexis
{
  /**
   * Text shared with the statement; position is where the copula's first non-space character sits.
   */
  String        text;
  int           position;
  int           index;
  /**
   * The character the copula counts as: ';' for every termination and ':' for the fallback.
   */
  char          look;
  
  
  Copula(Statement prime)
  {
    text = prime.text;
    equip(prime);
  }
  
  Copula(String text, int pos, int index, char look)
  {
    this.text = text;
    this.position = pos;
    this.index = index;
    this.look = look;
  }
  
  void equip(Statement prime)
  {
    int end = prime.end;
    position = Fielder.passSpace(text, prime.pos, end);
    // Only space up to end means the statement is over.
    if (position == end)
    {
      look = ';';
      index = TERMINATION;
      prime.pos = position;
      return;
    }
    char look = text.charAt(position);
    // A ';' or '>' is consumed, and prime.end is pulled back to just after it so the statement
    // stops there.
    if (look == ';' || look == '>')
    {
      this.look = ';';
      index = TERMINATION;
      prime.pos = position + 1;
      prime.end = prime.pos;
      return;
    }
    int ch = -1;
    // Letters skip KEYS and count as WORD, as does any character absent from KEYS; '#' sits at
    // KEYS position 2 and gives NUMBER, '[' at 7 gives BRACKET.
    if (look < 'a' || look > 'z')
       if (look < 'A' || look > 'Z')
         ch = KEYS.indexOf(look);
    int index = (ch < 0)? WORD: ch;
    if (index <= WORD)
    {
      // The same one-character symbol twice in a row is reported, skipped, and equip restarts one
      // character further on.
      if ( (prime.express.index != NONE) && ( ( (prime.express.end - prime.express.begin) == 1 ) &&
          ( (prime.express.copula.look == look) ) ) )
      {
        new Error(prime, position, "Duplicate " +look+ " symbol");
        prime.pos = position + 1;
        equip(prime);
        return;
      }
      // A term-starting character is not consumed and becomes a SPACE copula; the switch below
      // tests the local index, not this.index.
      this.index = SPACE;
      prime.pos = position;
    }
    else
    {
      this.index = index;
      prime.pos = position + 1;
    }
    this.look = look;
    char ch1;
    switch (index)
    {
      default:
      {
        new Error(prime, position, "Missing copula");
        this.index = COLON;
        this.look = ':';
        return;
      }
      case SPECIFICATION:
      {
        // '$' directly before a letter or quote opens a new term, allowed only when no expression
        // precedes it.
        if (prime.express.index == NONE)
          return;
        if (position + 1 < end)
          ch1 = text.charAt(position + 1);
        else
          ch1 = ';';
        if ( !( (ch1  >= 'a')  &&  (ch1  <= 'z')  || (ch1  >= 'A')  &&  (ch1  <= 'Z') || (ch1  == '\'')  ||
            (ch1  == '"') ) )
          return;
        new Error(prime, position, "Missing copula");
        this.index = COLON;
        this.look = ':';
        return;
      }
      case ELLIPSIS:
      {
        // '*' is accepted only after a NUMBER, STRING, QUOTE or WORD expression.
        if ( (prime.express.index >= NUMBER) && (prime.express.index <= WORD) )
          return;
        new Error(prime, position, "Missing copula");
        this.index = COLON;
        this.look = ':';
        return;
      }
      case NUMBER:
        case STRING:
        case QUOTE:
      case WORD:
      // A plain term may follow a WORD or nothing; after an ELLIPSIS it is rejected only when
      // Combination.basic is set.
      if ( (prime.express.index == WORD) || (prime.express.index == NONE) )
        return;
      if (prime.express.index == ELLIPSIS)
      {
        if (Combination.basic)
        {
          new Error(prime, position, "Missing copula for non-commercial version");
          this.index = COLON;
          this.look = ':';
        }
        return;
      }
      new Error(prime, position, "Missing copula");
      this.index = COLON;
      this.look = ':';
      return;
      case POINT:
        case RANGE:
        case COLON:
        case COMMA:
        return;
      case BRACKET:
        case BRACE:
        // An opener after an expression is given back by stepping prime.pos back and is reported
        // by the fallback at the end.
        if (prime.express.index == NONE)
          return;
        prime.pos--;
        break;
      case PARENTHESIS:
        // Unless the previous copula was ')' or the expression is a SPECIFICATION, '(' is recorded
        // as a closing ')' and un-consumed.
        if ( (prime.copula != null) && (prime.copula.index == PARENTHESIS_TERM) )
          return;
        if (prime.express.index != SPECIFICATION)
        {
          this.index = PARENTHESIS_TERM;
          this.look = ')';
          prime.pos--;
          return;
        }
        return;
      case BRACKET_TERM:
        case BRACE_TERM:
        case PARENTHESIS_TERM:
        // Closers end the statement; look keeps the closing character.
        this.index = TERMINATION;
        return;
      case DIVIDE:
        case LEFT_SLASH:
        case RIGHT_SLASH:
        // Space is skipped so the next character can be peeked at without consuming it.
        prime.pos = Fielder.passSpace(text, prime.pos, end);
        if (prime.pos == end)
          ch1 = ';';
        else
          ch1 = text.charAt(prime.pos);
        if (index == DIVIDE)
        {
          // "/:" is reported, and equip re-reads from the ':' so the colon becomes the copula.
          if (ch1 == ':')
          {
            new Error(prime, position, "Unexpected '/' divider before ':'");
            equip(prime);
          }
        }
        else
        {
          // '\\' and '|' both become LEFT_SLASH at the start of a chain (no expression or an
          // ELLIPSIS, after no copula, an opener or a copula from EXTRACTION up), and RIGHT_SLASH
          // otherwise.
          if ( ( (prime.express.index == NONE) || (prime.express.index == ELLIPSIS) ) &&
              ( (prime.copula == null) || (prime.copula.index >= EXTRACTION) || (prime.copula.index == BRACKET) ||
              (prime.copula.index == BRACE) || (prime.copula.index == PARENTHESIS) ) )
            this.index = LEFT_SLASH;
          else
            this.index = RIGHT_SLASH;
        }
        return;        
      case INEQUALITY:
        case EQUALITY:
        prime.pos = Fielder.passSpace(text, prime.pos, end);
        if (prime.pos == end)
          ch1 = ';';
        else
          ch1 = text.charAt(prime.pos);
        // '=' or '~' before a closer, ';', ',' or the end is a DECLARATION; at the start of a
        // chain it is an EXTRACTION; otherwise it keeps its own index.
        if ( (ch1 == '>') || (ch1 == ';') || (ch1 == ',') || (ch1 == ')') || (ch1 == ']') || (ch1 == '}') )
          this.index = DECLARATION;
        else if ( (prime.express.index == NONE) && ( (prime.copula == null) || (prime.copula.index >= INEQUALITY) ||
            (prime.copula.index == BRACKET) || (prime.copula.index == BRACE) || (prime.copula.index == PARENTHESIS) ) )
          this.index = EXTRACTION;
        return;
    }
    // Reached only from the BRACKET and BRACE cases, after prime.pos was stepped back.
    new Error(prime, position, "Missing copula");
    this.index = COLON;
    this.look = ':';
  }  // End: equip()
  
}
