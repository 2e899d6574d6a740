package quarotra.co.editor;

/**
 * Edits a form VO into the result to be formatted.
 */
public interface Editor<EDIT_VO>{

    /**
     *@param formVO form vo
     *@return vo to format
     */
    public Object doEdit(EDIT_VO formVO);
}
