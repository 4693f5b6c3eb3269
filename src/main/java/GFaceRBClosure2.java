import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

    class GFaceRBClosure2 implements ActionListener{
        final gFaceRB outer;

        GFaceRBClosure2(gFaceRB outer){
            this.outer = outer;
        }

        @Override
        public void actionPerformed(ActionEvent event){
            gFaceRB.access$000( outer, 200 );
        }
    }
