/*
 * Shows a web page inside an editor part, with its title and URL taken from a BrowserEditorInput.
 * createPartControl loads the URL into a BrowserComposite. After each load it exposes script
 * functions that open http or https links in the system browser. A tutorial page also schedules a
 * delayed statistics job. Every instance listens to workspace changes from construction until
 * dispose. When a project is added, it returns each open BrowserEditor in the active page to the
 * restored part state. Saving is disabled and the editor is never dirty.
 */
package com.prirovio.ui.startpage;

import com.aptana.core.util.StringUtil;
import com.aptana.editor.common.contentassist.Helper;
import com.prirovio.core.log.HBLog;
import com.prirovio.core.stats.Stats;
import com.prirovio.core.wizard.BrowserEditorInput;
import com.prirovio.core.wizard.BrowserEditorStorage;
import com.prirovio.ui.UiActivator;
import com.prirovio.view.browser.views.BrowserComposite;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.actions.NewWizardShortcutAction;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.wizards.IWizardDescriptor;

/**
 * 欢迎页
 * 
 *
 */
@SuppressWarnings("restriction")
public class BrowserEditor extends EditorPart implements
		IResourceChangeListener,IResourceDeltaVisitor{
	
	public static final String EDITOR_ID = "com.prirovio.editor.ui.createapp";
	
	/**
	 * Delay before the tutorial statistics job runs: 1000*120 ms, which is two minutes.
	 */
	private static final int STATISTICS_TIME = 1000*120;
	
	/**
	 * Static, so all instances share it; it is set when a job runs, not when one is scheduled.
	 */
	private static boolean hasStatistics = false;
	
	private BrowserComposite browserComposite;
	
	/**
	 * Set in init when the input's storage equals the tutorial storage.
	 */
	private boolean isTutorial;
	
	private Job tutorialStatisticsJob = null;
	
	/**
	 * Filled from the input's storage in init; while it is null, getPartName and getTitle fall
	 * back to the defaults.
	 */
	private String title;
	private String url;
	
	/**
	 * Listens from construction on, so projects added later can restore open editors; dispose
	 * stops listening.
	 */
	public BrowserEditor() {
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
	}

	@Override
	public String getPartName() {
		if(title!=null){
			return title;
		}
		return super.getPartName();
	}
	
	@Override
	public String getTitle() {
		if (title != null) {
			return title;
		}
		return super.getTitle();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {

	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		setSite(site);
		setInput(input);
		if(input instanceof BrowserEditorInput){
			IStorage storage = ((BrowserEditorInput)input).getStorage();
			if (storage != null) {
				title = storage.getName();
				// The storage's full path becomes the URL that createPartControl loads.
				url = storage.getFullPath().toString();
				isTutorial = BrowserEditorStorage.getTutorialStorage().equals(storage);
			}
		}
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void createPartControl(Composite parent) {
		try {
			parent.setLayout(new FillLayout());
			Composite browserParentComposite = new Composite(parent, SWT.NONE);
			browserParentComposite.setLayout(new FillLayout());

			browserComposite = new BrowserComposite(browserParentComposite, 6);
			browserComposite.addProgressListener(new ProgressListener() {
				
				@Override
				public void completed(ProgressEvent event) {
					// Fires after every completed load, so the script functions are registered
					// again for each page the browser finishes.
					registerWizardFunction(browserComposite);
					
				}
				
				@Override
				public void changed(ProgressEvent event) {
					
				}
			});
			// url stays null when the input was not a BrowserEditorInput.
			browserComposite.setURL(url);
			browserComposite.forceFocus();
			
			// Only a tutorial editor schedules the job, and only while no earlier job has run.
			if (!hasStatistics && isTutorial) {
				tutorialStatisticsJob = new Job("getStart statis Job") {
					@Override
					protected IStatus run(IProgressMonitor monitor) {
						//need statistics
						hasStatistics = true;
						
						Stats.addOperateInfo("statistics", "GetStart", "");
						return Status.OK_STATUS;
					}
				};
				// A system job does not show in the progress views; it runs once after the delay.
				tutorialStatisticsJob.setSystem(true);
				tutorialStatisticsJob.schedule(STATISTICS_TIME);
			}

		} catch (Exception e) {
			HBLog.logError(UiActivator.getDefault(), e);
		}
	}
	
	protected void openWizardDialog(String wizardId) {
		// Empty ids are ignored, and an id unknown to the new-wizard registry also does nothing.
		if (StringUtil.isEmpty(wizardId)) {
			return;
		}
		IWizardDescriptor wizardDesc = WorkbenchPlugin.getDefault()
				.getNewWizardRegistry().findWizard(wizardId);
		if (wizardDesc != null) {
			NewWizardShortcutAction shortcutAction = new NewWizardShortcutAction(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow(),
					wizardDesc);
			shortcutAction.run();
		}
	}

	public void registerWizardFunction(BrowserComposite browserComposite) {
		// Script-callable hook that hands its arguments to OpenURL and returns that result to the
		// page.
		browserComposite.registerFunction("openurl",
				new BrowserComposite.IScriptHandler() {
					@Override
					public Object handle(Object[] arguments) {
						return OpenURL(arguments);
					}
				});
		
		browserComposite.registerFunction("redirectTo", new BrowserComposite.IScriptHandler() {

			@Override
			public Object handle(Object[] arguments) {
				// Fallback target used when the script passes no argument.
				String url = "http://www.vendor.example/";
				if(arguments!=null && arguments.length>0){
					url = arguments[0].toString();
				}
				// URI.create throws IllegalArgumentException on malformed input and is not caught
				// here. Only http and https are opened, where the desktop can browse, and FALSE is
				// returned in every case.
				URI uri = URI.create(url);
				if (!isWebUri(uri) || !Desktop.isDesktopSupported()
						|| !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
					return Boolean.FALSE;
				}
				Desktop desktop=Desktop.getDesktop();
				try {
					desktop.browse(uri);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return Boolean.FALSE;
			}
		});
	}
	
	/**
	 * 
	 * 恢复这个编辑器
	 * 
	 * @param page
	 * @param partRef
	 */
	public void restoreWizardEditor(final IWorkbenchPage page,
			IWorkbenchPartReference partRef) {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot(); // 工作空间
		IProject[] projects = root.getProjects(); // 当前工作区下的所有工程

		// With no projects in the workspace, or no page, the part state is left alone.
		if (null == projects || projects.length == 0) { // 如果已经没有工程了，就不继续执行
			return;
		}

		if (page == null) {
			return;
		}
		// Un-minimizes or un-maximizes the editor, and skips this when it is already in the
		// restored state.
		if (page.getPartState(partRef) != IWorkbenchPage.STATE_RESTORED) {
			page.setPartState(partRef, IWorkbenchPage.STATE_RESTORED);
		}
	}

	@Override
	public void setFocus() {
		if(Helper.okToUse(browserComposite)){
			browserComposite.setFocus();
		}
		
	}

	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		try {
			// Some event types carry no delta, and those are ignored.
			if(event.getDelta()!=null)
				event.getDelta().accept(this);
		} catch (CoreException e) {
			e.printStackTrace();
		} 
	}

	@Override
	public boolean visit(IResourceDelta delta) throws CoreException {
		switch (delta.getKind()) {
		case IResourceDelta.ADDED:
			handleResourceAdded(delta.getResource());
			break;
		}
		// Returning true keeps the visitor walking into child deltas, where added projects appear
		// under the workspace root.
		return true;
	}
	
	private void handleResourceAdded(IResource res){
		if(res == null){
			return;
		}
		// Only newly added projects count; added files and folders are ignored.
		if(!(res instanceof IProject)){
			return;
		}
		try {
			// Resource events may arrive off the UI thread, so workbench access is posted to the
			// display thread. Each open BrowserEditor listens, so two open editors mean two posted
			// runs per added project, and each run restores both.
			Display.getDefault().asyncExec(new Runnable() {
			    public void run() {
			    	 final IWorkbenchPage workPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(); // 当前工作台
			    	 final IEditorReference[] editors = workPage.getEditorReferences();			    	 
			    	    for(IEditorReference editorRef : editors){
			    			// Passing false keeps editors that were never instantiated from being
			    			// loaded just to check their type.
			    			IEditorPart part = editorRef.getEditor(false);
			    			if(part instanceof BrowserEditor){
			    				BrowserEditor browserEditor = (BrowserEditor) part;
			    				browserEditor.restoreWizardEditor(workPage,editorRef);
			    			}
			    		}
			     }
			   });
		} catch (Exception e) {
			HBLog.logError(UiActivator.getDefault(), e);
		}
		
	}
	
	protected Object OpenURL(Object[] arguments) {
		// desktop is null on platforms without java.awt.Desktop support.
		Desktop desktop=Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
		
		if(desktop != null && desktop.isSupported(Desktop.Action.BROWSE))
		{
			
			try {
				String url = "";
				if(arguments!=null && arguments.length>0 && arguments[0]!=null){
					url = arguments[0].toString();
				}
				if (!StringUtil.isNotBlank(url)) {
					return null;
				}
				URI uri = new URI(url);
				if (!isWebUri(uri)) {
					return null;
				}
				desktop.browse(uri);
				return "1001";
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	private static boolean isWebUri(URI uri) {
		// A relative URI has no scheme and is rejected; the scheme check ignores case, so "HTTPS"
		// passes.
		String scheme = uri.getScheme();
		return scheme != null
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// Stops listening and cancels a statistics job still waiting, so a tutorial closed within
		// the two minutes records nothing and leaves hasStatistics false.
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		if (tutorialStatisticsJob != null) {
			tutorialStatisticsJob.cancel();
			tutorialStatisticsJob = null;
		}
	}
}
