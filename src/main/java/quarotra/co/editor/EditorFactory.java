package quarotra.co.editor;

/**
 * Makes an editor of type EDITOR from a parameter whose type each call chooses.
 */
public interface EditorFactory<EDITOR extends Editor>{
    public <PARAM> EDITOR createEditor(PARAM param);
}
