package qualeren.jun.sniper.googleplay;

import org.cocos2d.nodes.CCDirector;

/**
 * A training's screen (stages 1 to 4) and music. The play of a stage is not part of this
 * program.
 */
public class TraningLayer extends CJunLayer {
	private static TraningLayer m_traninglayer = null;

	private TraningLayer() {
		this.setIsTouchEnabled(true);
	}

	public static TraningLayer Create() {
		if (m_traninglayer == null)
			m_traninglayer = new TraningLayer();
		return m_traninglayer;
	}

	String GetImagePath() {
		return "sorce/training/Training_stage_" + m_nStage + ".png";
	}

	int GetMusic() {
		return R.raw.training;
	}

	@Override
	public void onBackPressed() {
		CCDirector.sharedDirector().pause();
		CCDirector.sharedDirector().getActivity().showDialog(ZombieVSSniperActivity.JUNDIALOGID_TRANINGSTOP);
	}

	@Override
	public String toString() {
		return "TraningLayer";
	}
}
