/*
 * A checked exception thrown when a bind names a template component that cannot be found; its text
 * reports the bind's template id.
 */
package fr.weltanor.verimag.spaceex_moe.sspaceex;

@SuppressWarnings("serial")
class BindUndefinedTemplateException extends Exception {
	
	private SxBind _bind;
	
	public BindUndefinedTemplateException(SxBind bind) { 
		_bind = bind;
	}
	
	public SxBind getBind() { return _bind; }
	
	public String toString(){
		return new StringBuilder().
				append("undefined component with name '")
				.append(_bind.getTemplateId())
				.append("'")
				.toString();
	}
}
