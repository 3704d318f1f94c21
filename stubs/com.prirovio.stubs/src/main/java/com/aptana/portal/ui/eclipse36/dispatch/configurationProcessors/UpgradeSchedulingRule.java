/* Stand-in for the outside install rule: one rule that conflicts with itself, so installs run one at a time. */
package com.aptana.portal.ui.eclipse36.dispatch.configurationProcessors;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

public class UpgradeSchedulingRule implements ISchedulingRule {

	private static final UpgradeSchedulingRule INSTANCE = new UpgradeSchedulingRule();

	public static UpgradeSchedulingRule getSelfInstance() {
		return INSTANCE;
	}

	public boolean contains(ISchedulingRule rule) {
		return rule == this;
	}

	public boolean isConflicting(ISchedulingRule rule) {
		return rule == this;
	}
}
