/*
 * Holds one pending scene ID and applies it in two stages. Each request method records an ID and
 * starts SceneTransition only while its phase is 0, and applyScene acts only once the phase is 2.
 * At that point it calls leave on the current scene and clears loaded textures. It then installs
 * the scene mapped from the ID, or raises the exit flag.
 */
package fenlanex.danmakudeath;

import fenlanex.danmakudeath.blend.TextureManager;
import fenlanex.danmakudeath.firstaniv.AnivContinueScene;
import fenlanex.danmakudeath.firstaniv.AnivEndingScene;
import fenlanex.danmakudeath.firstaniv.NormalAnivStage;
import fenlanex.danmakudeath.firstaniv.SimpleTouchAnivStage;
import fenlanex.danmakudeath.stage.PlayStage;

public final class SceneManager 
{
	/**
	 * 遷移を要求されたシーンのID．
	 * 負の値は，どのシーンへも遷移しないことを表す．
	 */
	private static int requestedScene;
	
	/**
	 * ID 0 maps to RecordScene in applyScene; a request made while a transition is running is
	 * dropped, so the first request wins.
	 */
	public static void requestHome()
	{
		if (SceneTransition.phase == 0)
		{
			SceneTransition.start();
			requestedScene = 0;
		}
	}

	public static void requestStage()
	{
		if (SceneTransition.phase == 0)
		{
			SceneTransition.start();
			requestedScene = 300;
		}
	}
	
	public static void requestExit()
	{
		if (SceneTransition.phase == 0)
		{
			SceneTransition.start();
			requestedScene = 5;
		}
	}
	
	public static void clearRequest()
	{
		// A negative ID matches no case, so applyScene keeps the current scene after calling its
		// leave.
		requestedScene = -1;
	}

	public static void requestScene(int sceneId)
	{
		if (SceneTransition.phase == 0)
		{
			SceneTransition.start();
			requestedScene = sceneId;
		}
	}

	public static void applyScene(GameBase gameBase)
	{
		if (SceneTransition.phase != 2)
			return;
		
    	if (GameBase.currentScene != null)
    		GameBase.currentScene.leave(gameBase);
    	
    	TextureManager.clearLoaded();
    	
    	switch (requestedScene)
    	{		
    	case 5:
    		// Only the flag is set; currentScene is not replaced.
    		GameBase.exitRequested = true;
    		break;
    	
    	case 0:
    		GameBase.currentScene = new RecordScene(gameBase);
    		break;
    	case 100:
    		GameBase.currentScene = new PlayScene(gameBase);
    		break;
    	case 1:
    		GameBase.currentScene = new ReplaySimpleScene(gameBase);
    		break;
    	case 2:
    		GameBase.currentScene = new PauseMenuScene(gameBase);
    		break;
    	case 3:
    		GameBase.currentScene = new ResultMenuScene(gameBase);
    		break;
    		
    	case 200:
    		GameBase.currentScene = new PlayStage(gameBase);
    		break;
    	case 201:
    		// ID 201 throws instead of building a scene.
    		throw new IllegalArgumentException();
    		
    	case 300:
    		GameBase.currentScene = new NormalAnivStage(gameBase);
    		break;
    	case 301:
    		GameBase.currentScene = new SimpleTouchAnivStage(gameBase);
    		break;
    	case 302:
    		GameBase.currentScene = new AnivContinueScene(gameBase);
    		break;
    	case 303:
    		GameBase.currentScene = new AnivEndingScene(gameBase);
    		break;
    		
    	case 1000:
    		GameBase.currentScene = new DebugScene();
    		break;
    	}
    }
}
