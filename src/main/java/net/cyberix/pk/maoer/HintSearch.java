/*
 * Finds card groups in a hand that can follow an earlier play and selects them. It also classifies
 * a played set and packs a chosen set into a message. Cards are read from their codes: code / 256
 * % 256 is the rank (3 to 17), code / 65536 % 16 equal to 1 marks a flagged card, and the top byte
 * is an index. searchHints and collectGroups fill context.hints rows (type in slot 0, card count
 * in slot 1, ranks from slot 5), which prepareHints and nextHint turn into selected hand cards.
 * evaluate and searchSubsets fill context.tmpHints instead, which buildResult packs into a
 * GameMessage.
 */
package net.cyberix.pk.maoer;

import net.cyberix.pk.draw.Card;
import net.cyberix.pk.draw.CardHandView;
import net.cyberix.pk.draw.GameMessage;
import net.cyberix.pk.util.Logger;

public final class HintSearch {
  /**
   * Search results, hint cursors and selection lengths are read and written here, so each method
   * sees what the others stored.
   */
  private GameTable context;

  public HintSearch(GameTable ctx) {
    this.context = ctx;
  }

  /**
   * Returns 2 to the power n by repeated doubling; n of 0 or less gives 1. evaluate uses it to
   * turn run type i into bit i - 1, e.g. type 4 gives 8.
   */
  private static int powerOfTwo(int n) {
    int r = 1;
    for (int i = 0; i < n; ++i) r *= 2;
    return r;
  }

  /**
   * Tries each start rank s from start to end - groupCount + 1, so the top group lands exactly on
   * rank end; e.g. start 10, end 14 and five groups allow only s = 10 (ranks 10 to 14). For each
   * start it takes cardsPer cards from groupCount consecutive ranks and, when all fit, commits the
   * row at hints[hintCount]. counts changes during a try but is restored from tmp after each
   * start.
   */
  private void collectGroups(int type, int typeParam, int cardsPer, int groupCount,
                             int start, int end, int[] counts) {
    int[] tmp = new int[18];
    boolean[] used = new boolean[18];
    for (int s = start; s < end - groupCount + 2; ++s) {
      // Snapshot taken so each start's subtraction can be undone.
      for (int i = 0; i < 18; ++i) { tmp[i] = counts[i]; used[i] = false; }
      int slot = 0;
      int g = 0;
      for (; g < groupCount; ++g) {
        // A single group may use the flagged cards as the last play's rank. When counts[0] equals
        // cardsPer and s is that rank, counts[s] is set to counts[0] and counts[0] is cleared. For
        // example, three flagged cards against a last play of 8s give a group of three 8s at s =
        // 8. The restore below undoes the move.
        if (groupCount == 1 && counts[0] == cardsPer && s + g == (context.lastPlay.getCode()/256)%256) {
          counts[s + g] = counts[0]; counts[0] = 0;
        }
        // For a single group an absent rank ends the try at once; otherwise a rank short of
        // cardsPer goes negative below and ends it.
        if (groupCount == 1 && counts[s + g] == 0) break;
        counts[s + g] -= cardsPer;
        if (counts[s + g] < 0) break;
        // Ranks are written into the current row during the try; a failed try leaves the row
        // uncounted, so the next success overwrites it.
        for (int k = 0; k < cardsPer; ++k) context.hints[context.hintCount][slot + 5 + k] = s + g;
        slot += cardsPer;
      }
      // Only a try that placed every group has filled cardsPer * groupCount slots.
      if (slot == cardsPer * groupCount) {
        for (int k = 0; k < 18; ++k) counts[k] = tmp[k];
        context.hints[context.hintCount][0] = type;
        // Slot 1 holds the group's card count: fixed for singles, pairs, triples and fours, and
        // the requested length typeParam for the run types 3 and 4.
        switch (type) {
          case 1: context.hints[context.hintCount][1] = 1; break;
          case 2: context.hints[context.hintCount][1] = 2; break;
          case 3: context.hints[context.hintCount][1] = typeParam; break;
          case 4: context.hints[context.hintCount][1] = typeParam; break;
          case 9: context.hints[context.hintCount][1] = 3; break;
          case 10: context.hints[context.hintCount][1] = 4; break;
        }
        // Past 20 rows the row is still filled, but hintCount stops growing, so later finds
        // overwrite that same row.
        if (context.hintCount > 20) return;
        ++context.hintCount;
      }
      for (int i = 0; i < 18; ++i) counts[i] = tmp[i];
    }
  }

  /**
   * Fills context.hints with groups of the given type that beat a play of typeParam cards whose
   * ranks are savedCards. It then adds groups of 3s and the higher types 9 to 12 as further
   * options. Hand counts come from the prepared candidates when keepCurrent is set, and from the
   * whole hand otherwise.
   */
  private void searchHints(CardHandView hand, int type, int typeParam, int[] savedCards, boolean keepCurrent) {
    int minBase = 0;
    int maxBase = 0;
    int cardsPer = 0;
    int[] counts = new int[18];
    switch (type) {
      case 1: case 3: cardsPer = 1; break;
      case 2: case 4: cardsPer = 2; break;
      case 9: cardsPer = 3; break;
      case 10: cardsPer = 4; break;
      default: cardsPer = 0; break;
    }
    for (int i = 0; i < 18; ++i) counts[i] = 0;
    for (int i = 0; i < typeParam; ++i) counts[savedCards[i]]++;  // search table card prior to prompting
    // minBase is one above the lowest rank of which the saved play holds exactly cardsPer cards,
    // so only higher groups are offered. For example, a saved pair of 9s gives minBase 10. Rank 3
    // maps to 16 because a 3 beats every rank below 16.
    for (int i = 3; i < 18; ++i) {
      if (counts[i] == cardsPer) {
        minBase = (i == 3 ? 16 : i + 1);
        break;
      }
    }
    // Fours are searched from rank 3 whatever was saved.
    if (type == 10) minBase = 3;
    context.hintCount = 0;
    // counts is reused: it is cleared, then filled with the cards being searched.
    for (int i = 0; i < 18; ++i) counts[i] = 0;
    if (keepCurrent) {
      //if search for current
      for (int i = 0; i < context.candidateCount; ++i) {
        int point = context.candidates[i].getCode() / 256 % 256;
        // Flagged cards are counted together in counts[0], not under their own rank.
        if ((context.candidates[i].getCode() / 256 / 256 % 16) == 1) {
          counts[0] += 1;
        }
        else {
          counts[point] += 1;
        }
      }
    }
    else {
      for (int i = 0; i < hand.getCardCount(); ++i) {
        int point = hand.getCards().get(i).getCode() / 256 % 256;
        if ((hand.getCards().get(i).getCode() / 256 / 256 % 16) == 1) counts[0] += 1;
        else counts[point] += 1;
      }
    }
    // maxBase is the highest rank a group may reach: 17 for singles, 15 for pairs, triples and
    // fours, and 14 for the run types.
    switch (type) {
      case 1: cardsPer = 1; maxBase = 17; break;
      case 2: cardsPer = 2; maxBase = 15; break;
      case 3: cardsPer = 1; maxBase = 14; break;
      case 4: cardsPer = 2; maxBase = 14; break;
      case 9: cardsPer = 3; maxBase = 15; break;
      case 10: cardsPer = 4; maxBase = 15; break;
    }
    if (type < 11) {
      // The play's card count is split into groups of cardsPer, e.g. 8 cards of type 4 give 4
      // pairs. Type 10 with typeParam 2 is searched as one group of four.
      int supposedGroups = typeParam / cardsPer;
      if (type == 10 && typeParam == 2) supposedGroups = 1;
      context.hintCount = 0;
      collectGroups(type, typeParam, cardsPer, supposedGroups, minBase, maxBase, counts);
    }
    // For singles, pairs and triples, a group of 3s is added when the hand holds enough 3s,
    // minBase is at most 16 (the saved play was not 16 or 17) and the saved play did not lead with
    // 3.
    switch (type) {
      case 1:
        if (counts[3] > 0 && minBase <= 16 && savedCards[0] != 3) {
          context.hints[context.hintCount][0] = 1;
          context.hints[context.hintCount][1] = 1;
          context.hints[context.hintCount][5] = 3;
          ++context.hintCount;
        }
        break;
      case 2:
        if (counts[3] > 1 && minBase <= 16 && savedCards[0] != 3) {
          context.hints[context.hintCount][0] = 2;
          context.hints[context.hintCount][1] = 2;
          context.hints[context.hintCount][5] = 3;
          context.hints[context.hintCount][6] = 3;
          ++context.hintCount;
        }
        break;
      case 9:
        if (counts[3] > 2 && minBase <= 16 && savedCards[0] != 3) {
          context.hints[context.hintCount][0] = 9;
          context.hints[context.hintCount][1] = 3;
          context.hints[context.hintCount][5] = 3;
          context.hints[context.hintCount][6] = 3;
          context.hints[context.hintCount][7] = 3;
          ++context.hintCount;
        }
        break;
    }
    // Higher types are added as options: triples (type 9) against any type below 9 and fours (type
    // 10) against types below 10, each over ranks 3 to 15.
    if (type < 9) collectGroups(9, 3, 3, 1, 3, 15, counts);
    if (type < 10) collectGroups(10, 4, 4, 1, 3, 15, counts);
    // When counts[16] and counts[17] sum to 2, a two-card type 10 row of 16 and 17 is added.
    if (counts[16] + counts[17] == 2) {
      context.hints[context.hintCount][0] = 10;
      context.hints[context.hintCount][1] = 2;
      context.hints[context.hintCount][5] = 16;
      context.hints[context.hintCount][6] = 17;
      ++context.hintCount;
    }
    // Against type 9 a pair of 4s is offered as type 11; against type 10, three 4s are offered as
    // type 12.
    if (type == 9 && counts[4] > 1) {
      context.hints[context.hintCount][0] = 11;
      context.hints[context.hintCount][1] = 2;
      context.hints[context.hintCount][5] = 4;
      context.hints[context.hintCount][6] = 4;
      ++context.hintCount;
    }
    else if (type == 10 && counts[4] > 2) {
      context.hints[context.hintCount][0] = 12;
      context.hints[context.hintCount][1] = 3;
      context.hints[context.hintCount][5] = 4;
      context.hints[context.hintCount][6] = 4;
      context.hints[context.hintCount][7] = 4;
      ++context.hintCount;
    }
  }

  /**
   * Checks whether counts, with flagged cards in counts[0], form supposedGroups consecutive ranks
   * of cardsPer cards starting anywhere from 4 to maxBase - supposedGroups + 1. It appends one
   * tmpHints row for each start that works. Flagged cards fill gaps: the ranks they stand for go
   * in slots from 1, and the run goes in slots from 5. Returns true if a row was added, but false
   * once tmpHintCount passes 9.
   */
  private boolean searchSubsets(int type, int cardsPer, int supposedGroups, int maxBase, int[] counts) {
    int[] tmp = new int[18];
    boolean isMatched = false;
    for (int s = 4; s <= maxBase - supposedGroups + 1; ++s) {
      for (int i = 0; i < 18; ++i) tmp[i] = counts[i];
      int slot = 0;
      int borrowed = 0;
      int g = 0;
      for (; g < supposedGroups; ++g) {
        counts[s + g] -= cardsPer;
        // A rank with more than cardsPer cards leaves cards outside the run, so this start fails.
        if (counts[s + g] > 0) break;
        if (counts[s + g] < 0) {
          counts[0] += counts[s + g];
          if (counts[0] < 0) break;
          // Slots from 1+borrowed list the rank once for each flagged card borrowed. For example, a
          // pair run that is one 7 short adds a single 7 here, while the run ranks go from slot 5.
          for (int i = 0; i <= (-counts[s + g]) - 1; ++i) context.tmpHints[context.tmpHintCount][1 + borrowed + i] = s + g;
          borrowed -= counts[s + g];
          counts[s + g] = 0;
        }
        for (int k = 0; k < cardsPer; ++k) context.tmpHints[context.tmpHintCount][slot + 5 + k] = s + g;
        slot += cardsPer;
      }
      // All groups were placed; the scan stops at the first rank that still has cards, since those
      // cards lie outside the run.
      if (g > supposedGroups - 1) {
        int i = 3;
        for (; i < 18; ++i) {
          if (counts[i] <= 0) continue;
          if (counts[i] > 0) break;
          if (counts[i] < 0) {
            if (i == 16 || i == 17) break;  // cannot borrow from 16 or 17
            counts[0] += counts[i];
            if (counts[0] < 0) break;
            for (int k = 0; k <= (-counts[i]) - 1; ++k) context.tmpHints[context.tmpHintCount][1 + borrowed + k] = i;
            borrowed -= counts[i];
            counts[i] = 0;
          }
        }
        // No cards are left over, so counts is restored. Any flagged cards not used for gaps get
        // the lowest ranks from 3 to 15 not already in the run, added to both the run and the
        // borrowed list. For example, run 5, 6, 7 with one spare flagged card gains rank 3.
        if (i > 17) {
          for (int k = 0; k < 18; ++k) counts[k] = tmp[k];
          while (counts[0] > borrowed) {
            for (int n = 3; n < 16; ++n) {
              int j = 0;
              for (; j < slot; ++j) {
                if (n == context.tmpHints[context.tmpHintCount][j + 5]) break;
              }
              if (j > slot - 1) {
                context.tmpHints[context.tmpHintCount][1 + borrowed] = n;
                ++borrowed;
                context.tmpHints[context.tmpHintCount][slot + 5] = n;
                ++slot;
                break;
              }
            }
          }
          // A type 9 row led by rank 4 is recorded as type 12.
          if (type == 9 && context.tmpHints[context.tmpHintCount][5] == 4) {
            context.tmpHints[context.tmpHintCount][0] = 12;
          }
          else {
            context.tmpHints[context.tmpHintCount][0] = type;
          }
          ++context.tmpHintCount;
          if (context.tmpHintCount > 9) return false;
          isMatched = true;
        }
      }
      for (int i = 0; i < 18; ++i) counts[i] = tmp[i];
    }
    return isMatched;
  }

  /**
   * For the same type and card count, types 1 to 4 and 9 compare first ranks. Type 10 of the same
   * count always wins, and any other type never does. The same type with another count wins only
   * as type 10. A different type wins only when it is higher and above 4, e.g. 10 beats 9 but 4
   * does not beat 3.
   */
  public static boolean canBeat(int[] current, int currentLength, int currentType,
                         int[] last, int lastLength, int lastType) {
    boolean isWinning = true;
    Logger.log("dev...进入JudgeBig..");
    if (currentType == lastType) {
      if (currentLength == lastLength) {
        switch (currentType) {
          case 1: case 2: case 3: case 4: case 9:
            // rank 3 outranks everything below 16
            if (current[0] == 3 || last[0] == 3) {
              // When a 3 is involved, a current 3 loses only to 16 or 17, and a last 3 is beaten
              // only by 16 or 17; two 3s tie, and the current play loses.
              if (current[0] == 3 && last[0] >= 16 || last[0] == 3 && current[0] <= 15) isWinning = false;
            } else if (current[0] <= last[0]) {
              isWinning = false;
            }
            break;
          case 10: break;
          default: isWinning = false;
        }
      }
      else {
        if (currentType != 10) isWinning = false;
      }
    }
    else {
      if (currentType <= lastType || currentType <= 4) isWinning = false;
    }
    return isWinning;
  }

  /**
   * Classifies length cards, given as codes, against type (0 for any) and fills context.tmpHints
   * rows that describe how they read. Singles, pairs, triples and fours are decided directly;
   * other sets go to searchSubsets as straights (type 3) or pair runs (type 4). The direct cases
   * return the found type, and a run returns a sum of powerOfTwo(type - 1) bits.
   */
  public final int evaluate(int type, int length, int[] cards) {
    int[] counts = new int[18];
    int result = 0;
    int cardsPer = 0;
    // All ten rows of 25 slots are cleared so ranks from an earlier call cannot linger in slot 1
    // or from slot 5.
    for (int i = 0; i < 10; ++i) {
      for (int j = 0; j < 25; ++j) context.tmpHints[i][j] = 0;
    }
    for (int i = 0; i < 18; ++i) counts[i] = 0;
    for (int i = 0; i < length; ++i) {
      int point = (cards[i] / 256) % 256;
      if ((cards[i] / 256 / 256 % 16) == 1) counts[0] += 1;
      else counts[point] += 1;
    }
    context.tmpHintCount = 0;
    boolean needToCheck = true;
    switch (length) {
      case 1:
        // A single is accepted only for type 0 or 1; for a flagged card, slot 1 also records its
        // rank.
        if (type != 0 && type != 1) break;
        result = 1;
        context.tmpHints[context.tmpHintCount][0] = 1;
        if ((cards[0] / 256 / 256 % 16) == 1) {
          context.tmpHints[context.tmpHintCount][1] = (cards[0] / 256) % 256;
        }
        context.tmpHints[context.tmpHintCount][5] = (cards[0] / 256) % 256;
        context.tmpHintCount = 1;
        needToCheck = false;
        break;
      case 2:
        // Two cards whose counts at 16 and 17 sum to 2 become type 10 whatever type was asked.
        if (counts[16] + counts[17] == 2) {
          result = 10;
          context.tmpHints[context.tmpHintCount][0] = 10;
          context.tmpHints[context.tmpHintCount][5] = (cards[0] / 256) % 256;
          context.tmpHints[context.tmpHintCount][6] = (cards[1] / 256) % 256;
          context.tmpHintCount = 1;
          needToCheck = false;
        }
        else {
          if ((cards[0] / 256) % 256 == (cards[1] / 256) % 256) {
            // A pair of 4s answering type 9 is recorded as type 11, the same mapping searchHints
            // offers.
            if ((cards[0] / 256) % 256 == 4 && type == 9) context.tmpHints[context.tmpHintCount][0] = 11;
            else context.tmpHints[context.tmpHintCount][0] = 2;
            result = context.tmpHints[context.tmpHintCount][0];
            if ((cards[0] / 256 / 256 % 16) == 1) {
              context.tmpHints[context.tmpHintCount][1] = (cards[0] / 256) % 256;
              context.tmpHints[context.tmpHintCount][2] = (cards[1] / 256) % 256;
            }
            context.tmpHints[context.tmpHintCount][5] = (cards[0] / 256) % 256;
            context.tmpHints[context.tmpHintCount][6] = (cards[1] / 256) % 256;
            context.tmpHintCount = 1;
            needToCheck = false;
          }
        }
        break;
      case 3:
        // Only ranks 3 to 15 make a triple; three 4s answering type 10 become type 12.
        for (int i = 3; i < 16; ++i) {
          if (counts[i] == 3) {
            if ((cards[0] / 256) % 256 == 4 && type == 10) {
              context.tmpHints[context.tmpHintCount][0] = 12;
            }
            else {
              context.tmpHints[context.tmpHintCount][0] = 9;
            }
            result = context.tmpHints[context.tmpHintCount][0];
            context.tmpHints[context.tmpHintCount][5] = (cards[0] / 256) % 256;
            context.tmpHints[context.tmpHintCount][6] = (cards[1] / 256) % 256;
            context.tmpHints[context.tmpHintCount][7] = (cards[2] / 256) % 256;
            context.tmpHintCount = 1;
            needToCheck = false;
            break;
          }
        }
        break;
      case 4:
        for (int i = 3; i < 16; ++i) {
          if (counts[i] == 4) {
            context.tmpHints[context.tmpHintCount][0] = 10;
            context.tmpHints[context.tmpHintCount][5] = (cards[0] / 256) % 256;
            context.tmpHints[context.tmpHintCount][6] = (cards[1] / 256) % 256;
            context.tmpHints[context.tmpHintCount][7] = (cards[2] / 256) % 256;
            context.tmpHints[context.tmpHintCount][8] = (cards[3] / 256) % 256;
            context.tmpHintCount = 1;
            needToCheck = false;
            result = 10;
            break;
          }
        }
        break;
    }
    // Sets not decided above are tried as runs.
    if (needToCheck) {
      int maxBase = 0;
      boolean searchable = false;
      if (type > 0) {
        switch (type) {
          case 3:
            // With a given type, only type 3 (3 to 12 cards) and type 4 (an even count of at least
            // 6) are searched; a match returns 4 or 8.
            if (length >= 3 && length <= 12) {
              searchable = true;
              cardsPer = 1;
              maxBase = 14;
            }
            break;
          case 4:
            if (length >= 6 && length % 2 == 0) {
              searchable = true;
              cardsPer = 2;
              maxBase = 14;
            }
            break;
          default: searchable = false;
        }
        if (searchable && searchSubsets(type, cardsPer, length / cardsPer, maxBase, counts)) {
          result = powerOfTwo(type - 1);
        }
      }
      else {
        // With type 0 the loop runs from 9 down, but only types 3 and 4 have length rules, and
        // straights here allow at most 11 cards. Each fitting type adds its bit even when
        // searchSubsets finds no row, so a 6-card set gives 8 + 4 = 12.
        for (int i = 9; i >= 3; --i) {
          boolean groupFits = false;
          switch (i) {
            case 3:
              if (length >= 3 && length <= 11) {
                groupFits = true;
                cardsPer = 1;
                maxBase = 14;
              }
              break;
            case 4:
              if (length >= 6 && length % 2 == 0) {
                groupFits = true;
                cardsPer = 2;
                maxBase = 14;
              }
              break;
            default: groupFits = false;
          }
          if (groupFits) {
            int groups = length / cardsPer;
            // Returns 0 once more than nine rows are held.
            if (context.tmpHintCount > 9) return 0;
            searchSubsets(i, cardsPer, groups, maxBase, counts);
            result += powerOfTwo(i - 1);
          }
        }
      }
    }
    return result;
  }

  /**
   * Packs the tmpHints row at index into a command 7, sub-type 2 GameMessage for the seat in
   * seatStates[0]. Each rank of the row is matched to one of currentCount saved cards. body[4 + i]
   * gets the index byte of the card for rank i. Each flagged card used also gets four bytes
   * starting at body[24].
   */
  public final GameMessage buildResult(int[] savedCards, int currentCount, int flaggedCount, int index) {
    int[] indices = new int[20];
    int[] sortedLst = new int[20];
    boolean[] isIndex = new boolean[20];
    GameMessage result = new GameMessage();
    int numSortingIndex = 0;
    // Cards are ordered unflagged first, then flagged; codes with any other flag value are left
    // out of sortedLst.
    for (byte i = 0; i < currentCount; ++i) {
      if ((savedCards[i] / 256 / 256 % 16) != 0) {
        // unflagged cards first
        continue;
      }
      sortedLst[numSortingIndex] = savedCards[i];
      ++numSortingIndex;
    }
    for (byte i = 0; i < currentCount; ++i) {
      if ((savedCards[i] / 256 / 256 % 16) != 1) {
        // then flagged cards
        continue;
      }
      sortedLst[numSortingIndex] = savedCards[i];
      ++numSortingIndex;
    }
    result.cmd = 7;
    result.seat = context.seatStates[0].seatBit;
    result.subType = 2;
    // Header bytes: flagged count, card count, the row's type, then a zero.
    result.body[0] = (byte) flaggedCount;
    result.body[1] = (byte) currentCount;
    result.body[2] = (byte) context.tmpHints[index][0];
    result.body[3] = 0;
    context.selectedLength = 0;
    for (int i = 0; i < 20; ++i) isIndex[i] = false;
    int counter = 0;
    for (int i = 0; i < currentCount; ++i) {
      int j = 0;
      for (; j < currentCount; ++j) {
        if (isIndex[j]) continue;
        // Takes the first unused card of the wanted rank, and isIndex stops a card matching twice,
        // so two 7s in the row take two different 7s.
        if (context.tmpHints[index][i + 5] == (sortedLst[j] / 256) % 256) {
          indices[i] = sortedLst[j] / 256 / 256 / 256;
          result.body[i + 4] = (byte) indices[i];
          isIndex[j] = true;
          if ((sortedLst[j] / 256 / 256 % 16) == 1) {
            // For a flagged card the chosen rank goes in the high nibble of the first byte, e.g.
            // rank 7 with low nibble 2 gives 2 + 112 = 114. Code bytes 1 to 3 follow.
            result.body[4 * counter + 24] = (byte) (sortedLst[j] % 16 + context.tmpHints[index][i + 5] * 16);
            result.body[4 * counter + 25] = (byte) (sortedLst[j] / 256 % 256);
            result.body[4 * counter + 26] = (byte) (sortedLst[j] / 65536 % 256);
            result.body[4 * counter + 27] = (byte) (sortedLst[j] / 256 / 256 / 256);
            ++counter;
          }
          break;
        }
      }
      if (j == currentCount) {
        // A rank with no matching card takes flagged cards in order from currentCount -
        // flaggedCount. Flagged cards were sorted last, so this lands on them only when
        // flaggedCount equals their count.
        indices[i] = sortedLst[currentCount - flaggedCount + counter] / 256 / 256 / 256;
        result.body[i + 4] = (byte) indices[i];
        isIndex[currentCount - flaggedCount + counter] = true;
        result.body[4 * counter + 24] = (byte) (sortedLst[currentCount - flaggedCount + counter] % 256 + context.tmpHints[index][i + 5] * 16);
        result.body[4 * counter + 25] = (byte) (sortedLst[currentCount - flaggedCount + counter] / 256 % 256);
        result.body[4 * counter + 26] = (byte) (sortedLst[currentCount - flaggedCount + counter] / 65536 % 256);
        result.body[4 * counter + 27] = (byte) (sortedLst[currentCount - flaggedCount + counter] / 256 / 256 / 256);
        ++counter;
      }
    }
    // A type 12 result clears expectedPattern; otherwise the next hint follows row 0's type.
    if (context.tmpHints[0][0] == 12) context.expectedPattern = 0;
    else context.expectedPattern = context.tmpHints[0][0];
    return result;
  }

  /**
   * Each call selects in the hand the cards of the next stored hint, wrapping to the first hint
   * after the last. Does nothing while expectedPattern is 0.
   */
  public final void nextHint(CardHandView cardHand) {
    boolean[] isIndex = new boolean[20];
    if (context.expectedPattern == 0) return;
    // The search runs once over the whole hand, with roundLevel as the play length and
    // cyberixValue as its ranks; hintPrepared keeps later calls from repeating it.
    if (!context.hintPrepared) {
      Logger.log("进入promptSearch");
      searchHints(cardHand, context.expectedPattern, context.roundLevel, context.cyberixValue, false);
      context.hintPrepared = true;
    }
    if (context.hintCount == 0) {
      context.selectedLength = 0;
      return;
    }
    // Clears the previous hint's selection before marking the new one.
    for (byte i = 0; i < cardHand.getCardCount(); ++i) {
      cardHand.getCards().get(i).setSelected(false);
    }
    if (context.hintIndex < context.hintCount) {
      int length = context.hints[context.hintIndex][1];
      context.selectedLength = length;
      for (int i = 0; i < 20; ++i) isIndex[i] = false;
      int counter = 0;
      for (int i = 0; i < length; ++i) {
        int j = 0;
        for (; j < cardHand.getCardCount(); ++j) {
          if (isIndex[j]) continue;
          // getRank is 3 below the code rank stored in hints, hence the + 3.
          if (context.hints[context.hintIndex][i + 5] == cardHand.getCards().get(j).getRank() + 3) {
            cardHand.getCards().get(j).setSelected(true);
            isIndex[j] = true;
            break;
          }
        }
        // A rank with no free card selects hand cards in order from the front instead.
        if (j == cardHand.getCardCount()) {
          cardHand.getCards().get(counter).setSelected(true);
          isIndex[counter] = true;
          ++counter;
        }
      }
    }
    // Advances the cursor with wrap-around, e.g. with 3 hints index 2 goes back to 0.
    context.hintIndex = (context.hintIndex + 1) % context.hintCount;
  }

  /**
   * Preselects one group from the selectable cards, then resets the hint state and leaves
   * hintPrepared false, so the next nextHint call searches afresh. candidates holds flagged
   * selectable cards first, then unflagged ones, with their hand positions in candidateIndex.
   */
  public final void prepareHints(CardHandView cardHand) {
    boolean[] isIndex = new boolean[20];
    int[] tmpCards = new int[20];
    context.matched = false;
    context.hintPrepared = false;
    context.hintIndex = 0;
    context.hintCount = 0;
    context.candidateCount = 0;
    for (int i = 0; i < 19; ++i) {
      context.candidates[i] = null;
      context.candidateIndex[i] = 0;
    }
    for (int i = 0; i < cardHand.getCardCount(); ++i) {
      if (cardHand.getCards().get(i).isSelectable() && (cardHand.getCards().get(i).getCode() / 256 / 256 % 16) == 1) {
        context.candidates[context.candidateCount] = cardHand.getCards().get(i);
        context.candidateIndex[context.candidateCount] = i;
        ++context.candidateCount;
      }
    }
    for (int i = 0; i < cardHand.getCardCount(); ++i) {
      if (cardHand.getCards().get(i).isSelectable() && (cardHand.getCards().get(i).getCode() / 256 / 256 % 16) == 0) {
        context.candidates[context.candidateCount] = cardHand.getCards().get(i);
        context.candidateIndex[context.candidateCount] = i;
        ++context.candidateCount;
      }
    }
    // With no candidates, selectedLength keeps its old value; a single candidate clears it.
    if (context.candidateCount == 0) return;
    if (context.candidateCount == 1) {
      context.selectedLength = 0;
      return;
    }
    int typeIndex = 0;
    int length;
    int supposedGroups = context.roundLevel;
    if (context.expectedPattern == 0) {
      // With no pattern to follow, tmpCards supplies ranks 3 upward as the saved play. Straights
      // are then searched from candidateCount cards down to 5, stopping at the first length that
      // yields a type 3 row; rows of other types are dropped.
      for (int i = 3; i < 15; ++i) tmpCards[i - 3] = i;
      for (length = context.candidateCount; length > 4; --length) {
        searchHints(cardHand, 3, length, tmpCards, true);
        if (context.hintCount > 0) {
          typeIndex = -1;
          for (int i = 0; i < context.hintCount; ++i) {
            if (context.hints[i][0] == 3) {
              typeIndex = i;
              supposedGroups = length;
              break;
            }
          }
          if (typeIndex >= 0) {
            break;
          }
          context.hintCount = 0;
        }
      }
    }
    else {
      // Otherwise the expected pattern is searched among the candidates only.
      searchHints(cardHand, context.expectedPattern, context.roundLevel, context.cyberixValue, true);
      typeIndex = -1;
    }
    if (context.hintCount == 0) {
      context.selectedLength = 0;
    }
    else {
      if (typeIndex < 0) typeIndex = 0;
      length = 0;
      int point = 0;
      // Picks the row with the highest score: the play length for types below 10, 4 for types 10
      // to 12 and 2 for type 13. The strict > keeps the earliest row on ties. With roundLevel 1,
      // for example, a single scores 1 and a row of four scores 4, so the row of four is picked.
      for (int i = 0; i < context.hintCount; ++i) {
        if (context.hints[i][0] < 10) {
          point = supposedGroups;
        }
        else if (context.hints[i][0] == 10 || context.hints[i][0] == 11) {
          point = 4;  //炸弹优数
        }
        else if (context.hints[i][0] == 12) {
          point = 4;
        }
        else if (context.hints[i][0] == 13) {
          point = 2;  //王炸优数
        }
        if (point > length) {
          typeIndex = i;
          length = point;
        }
      }
      // Rows of type 10 and above select their own card count from slot 1, or 2 for type 13.
      if (context.hints[typeIndex][0] >= 10) {
        if (context.hints[typeIndex][0] == 10 || context.hints[typeIndex][0] == 11) supposedGroups = context.hints[typeIndex][1];
        else if (context.hints[typeIndex][0] == 12) supposedGroups = context.hints[typeIndex][1];
        else if (context.hints[typeIndex][0] == 13) supposedGroups = 2;
        else supposedGroups = 0;
      }
      for (int i = 0; i < 20; ++i) isIndex[i] = false;
      context.selectedLength = supposedGroups;
      int flaggedUsed = 0;
      // Each rank selects the first free candidate of that rank, and flaggedUsed counts the
      // flagged candidates taken so far.
      for (int i = 0; i < supposedGroups; ++i) {
        int j = 0;
        for (; j < context.candidateCount; ++j) {
          if (isIndex[j]) continue;
          if (context.hints[typeIndex][i + 5] == context.candidates[j].getCode() / 256 % 256) {
            cardHand.getCards().get(context.candidateIndex[j]).setSelected(true);
            isIndex[j] = true;
            flaggedUsed = context.candidates[j].getCode() / 256 / 256 % 16 == 1 ? flaggedUsed + 1 : flaggedUsed;
            // matched records that at least one card was chosen by its own rank.
            context.matched = true;
            break;
          }
        }
        // With no candidate of the rank, the candidate at position flaggedUsed is taken; as
        // flagged candidates come first, this is the next flagged card while flaggedUsed is below
        // their count.
        if (j == context.candidateCount) {
          cardHand.getCards().get(context.candidateIndex[flaggedUsed]).setSelected(true);
          isIndex[flaggedUsed] = true;
          ++flaggedUsed;
        }
      }
    }
    context.hintPrepared = false;
    context.hintIndex = 0;
    context.hintCount = 0;
  }
}
