/*
 * Carries the same ProcedureInfo list and enabled flag as SaveHylcBean, but the two types are
 * unrelated, so moving data between them means copying each field.
 */
package unicom.hand.redeagle.zhfy.bean;

import java.util.List;

public class SendHylc {
    private List<ProcedureInfo> procedure_infos;
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setProcedure_infos(List<ProcedureInfo> procedure_infos) {
        this.procedure_infos = procedure_infos;
    }


    public List<ProcedureInfo> getProcedure_infos() {

        return procedure_infos;
    }
}
