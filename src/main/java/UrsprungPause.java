/*
 * Handles an action event by calling pause(200) on the ui of the gFaceRB instance given at
 * construction.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

    class UrsprungPause implements ActionListener{
        final gFaceRB outer;

        UrsprungPause(gFaceRB outer){
            this.outer = outer;
        }

        @Override
        public void actionPerformed(ActionEvent event){
            outer.ui.pause( 200 );
        }
    }
