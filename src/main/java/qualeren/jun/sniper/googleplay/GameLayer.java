package qualeren.jun.sniper.googleplay;

import org.cocos2d.nodes.CCDirector;

/**
 * A mission's screen (stages 0 to 15, the mission list's index) and music. The play of a stage
 * is not part of this program.
 */
public class GameLayer extends CJunLayer {
	private static GameLayer m_gamelayer = null;

	private GameLayer() {
		this.setIsTouchEnabled(true);
	}

	public static GameLayer Create() {
		if (m_gamelayer == null)
			m_gamelayer = new GameLayer();
		return m_gamelayer;
	}

	String GetImagePath() {
		return "sorce/game/Mission_stage_" + (m_nStage + 1) + ".png";
	}

	int GetMusic() {
		return R.raw.game;
	}

	@Override
	public void onBackPressed() {
		CCDirector.sharedDirector().pause();
		CCDirector.sharedDirector().getActivity().showDialog(ZombieVSSniperActivity.JUNDIALOGID_GAMESTOP);
	}

	@Override
	public String toString() {
		return "GameLayer";
	}
}
