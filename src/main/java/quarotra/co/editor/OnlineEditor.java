package quarotra.co.editor;

/**
 * An editor that also formats the edit result for display.
 */
public interface OnlineEditor<FORMAT_VO, EDIT_VO> extends Editor<EDIT_VO>{

    /**
     *@param formatVO vo to format
     *@return formatted result
     */
    public Object doFormat(FORMAT_VO formatVO);


}
