/*
 * Marker interface: a board type that adds nothing to IMTGBoard.
 */
package mtg.pwc.utils.boards;

public interface IMTGBoardSide extends IMTGBoard {

}
