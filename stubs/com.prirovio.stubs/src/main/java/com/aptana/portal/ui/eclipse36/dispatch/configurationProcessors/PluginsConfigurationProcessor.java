/* Stand-in for the outside plug-in installer: installs and uninstalls features through p2 in the running profile. */
package com.aptana.portal.ui.eclipse36.dispatch.configurationProcessors;

import java.net.URI;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.equinox.p2.core.IProvisioningAgent;
import org.eclipse.equinox.p2.engine.IProfile;
import org.eclipse.equinox.p2.engine.IProfileRegistry;
import org.eclipse.equinox.p2.engine.ProvisioningContext;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.p2.operations.InstallOperation;
import org.eclipse.equinox.p2.operations.ProfileChangeOperation;
import org.eclipse.equinox.p2.operations.UninstallOperation;
import org.eclipse.equinox.p2.query.QueryUtil;
import org.eclipse.equinox.p2.repository.artifact.IArtifactRepositoryManager;
import org.eclipse.equinox.p2.repository.metadata.IMetadataRepository;
import org.eclipse.equinox.p2.repository.metadata.IMetadataRepositoryManager;
import org.eclipse.equinox.p2.ui.ProvisioningUI;

public class PluginsConfigurationProcessor {

	private static IProfile getProfile() {
		ProvisioningUI ui = ProvisioningUI.getDefaultUI();
		IProfileRegistry registry = ui.getSession().getProvisioningAgent().getService(IProfileRegistry.class);
		return registry.getProfile(ui.getProfileId());
	}

	/** Whether the running profile holds the installable unit of that id. */
	public static boolean isInstilled(String id) {
		IProfile profile = getProfile();
		return profile != null && !profile.query(QueryUtil.createIUQuery(id), null).isEmpty();
	}

	/** Installs the latest units of the given ids from the repository at url; throws when anything fails. */
	public static void installCommon(String url, Set<String> featureIds, String name, IProgressMonitor monitor)
			throws Exception {
		ProvisioningUI ui = ProvisioningUI.getDefaultUI();
		IProvisioningAgent agent = ui.getSession().getProvisioningAgent();
		URI uri = URI.create(url);
		IMetadataRepository repository = agent.getService(IMetadataRepositoryManager.class).loadRepository(uri, monitor);
		agent.getService(IArtifactRepositoryManager.class).loadRepository(uri, monitor);
		Set<IInstallableUnit> units = new HashSet<>();
		for (String id : featureIds) {
			Set<IInstallableUnit> found = repository
					.query(QueryUtil.createLatestQuery(QueryUtil.createIUQuery(id)), monitor).toUnmodifiableSet();
			if (found.isEmpty()) {
				throw new IllegalStateException(id + " is not in " + url);
			}
			units.addAll(found);
		}
		InstallOperation operation = new InstallOperation(ui.getSession(), units);
		ProvisioningContext context = new ProvisioningContext(agent);
		context.setMetadataRepositories(uri);
		context.setArtifactRepositories(uri);
		operation.setProvisioningContext(context);
		IStatus status = run(operation, monitor);
		if (status.matches(IStatus.ERROR | IStatus.CANCEL)) {
			throw new CoreException(status);
		}
	}

	/** Uninstalls the given ids from the running profile. */
	public static IStatus uninstall(List<String> ids, IProgressMonitor monitor) {
		ProvisioningUI ui = ProvisioningUI.getDefaultUI();
		Set<IInstallableUnit> units = new HashSet<>();
		for (String id : ids) {
			units.addAll(getProfile().query(QueryUtil.createIUQuery(id), monitor).toUnmodifiableSet());
		}
		return run(new UninstallOperation(ui.getSession(), units), monitor);
	}

	private static IStatus run(ProfileChangeOperation operation, IProgressMonitor monitor) {
		operation.setProfileId(ProvisioningUI.getDefaultUI().getProfileId());
		IStatus status = operation.resolveModal(monitor);
		if (status.getSeverity() == IStatus.ERROR || !operation.hasResolved()) {
			return status;
		}
		return operation.getProvisioningJob(monitor).runModal(monitor);
	}

	/** The name of a running job of that family, else null. */
	public static String getInstallingJobName(int family) {
		for (Job job : Job.getJobManager().find(Integer.valueOf(family))) {
			if (job.getState() == Job.RUNNING) {
				return job.getName();
			}
		}
		return null;
	}
}
