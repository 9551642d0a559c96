/*
 * Pairs a list of ProcedureInfo with an enabled flag; the setter keeps the caller's list itself,
 * so later edits to that list show through the getter.
 */
package unicom.hand.redeagle.zhfy.bean;

import java.util.List;

public class SaveHylcBean {
    private List<ProcedureInfo> procedure_infos;
    private boolean enabled;
    public List<ProcedureInfo> getProcedure_infos() {
        return procedure_infos;
    }

    public void setProcedure_infos(List<ProcedureInfo> procedure_infos) {
        this.procedure_infos = procedure_infos;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
