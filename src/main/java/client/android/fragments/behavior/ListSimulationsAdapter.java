/*
 * Builds one row per Simulation: getView inflates the row layout, fills its text fields from the
 * simulation and its salary sheet, and alternates row background colors. Each row's remove cell
 * passes the row's position to the OnRetirerSimulation given at construction, and that callback
 * handles the removal.
 */
package client.android.fragments.behavior;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import client.android.R;

import java.util.List;

public class ListSimulationsAdapter extends ArrayAdapter<Simulation> {
    /**
     * Must be an Activity, since getView casts it to reach the layout inflater and resources.
     */
    private final Context context;
    /**
     * The same list object given to the superclass; getView indexes it by position, so it must
     * stay in step with the adapter's count.
     */
    private final List<Simulation> simulations;
    private final int layoutResourceId;
    /**
     * Receives the position of a row whose remove cell was clicked.
     */
    private final OnRetirerSimulation onRetirerSimulation;

    public ListSimulationsAdapter(Context context, int layoutResourceId, List<Simulation> simulations, OnRetirerSimulation onRetirerSimulation) {

        super(context, layoutResourceId, simulations);

        this.simulations = simulations;
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.onRetirerSimulation = onRetirerSimulation;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // 1. Get the selected simulation
        Simulation simulation = simulations.get(position);

        // 2. Inflate the simulation item layout
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        // With attachToRoot false the row takes layout parameters from parent but is not added to
        // it; the list adds it.
        View row = inflater.inflate(layoutResourceId, parent, false);

        // 3. Display the data
        TextView textViewNum = (TextView) row.findViewById(R.id.textViewSimulationNum);
        textViewNum.setText(String.valueOf(simulation.getNum()));

        TextView textViewNom = (TextView) row.findViewById(R.id.textViewSimulationNom);
        textViewNom.setText(simulation.getFeuilleSalaire().getEmploye().getNom());

        TextView textViewPrenom = (TextView) row.findViewById(R.id.textViewSimulationPrenom);
        textViewPrenom.setText(simulation.getFeuilleSalaire().getEmploye().getPrenom());

        TextView textViewHt = (TextView) row.findViewById(R.id.textViewSimulationHT);
        textViewHt.setText(String.valueOf(simulation.getHeuresTravaillées()));

        TextView textViewJt = (TextView) row.findViewById(R.id.textViewSimulationJT);
        textViewJt.setText(String.valueOf(simulation.getJoursTravaillés()));

        TextView textViewSalaireBase = (TextView) row.findViewById(R.id.textViewSimulationSalaireBase);
        textViewSalaireBase.setText(String.valueOf(simulation.getFeuilleSalaire().getElementsSalaire().getSalaireBase()));

        TextView textViewIndemnites = (TextView) row.findViewById(R.id.textViewSimulationIndemnites);
        // The single allowances column shows the sum of the maintenance and meal allowances, e.g.
        // 10 and 5 give 15.
        textViewIndemnites.setText(String.valueOf(simulation.getFeuilleSalaire().getElementsSalaire().getIndemnitesEntretien() + simulation.getFeuilleSalaire().getElementsSalaire().getIndemnitesRepas()));

        TextView textViewCotisations = (TextView) row.findViewById(R.id.textViewSimulationCotisationsSociales);
        textViewCotisations.setText(String.valueOf(simulation.getFeuilleSalaire().getElementsSalaire().getCotisationsSociales()));

        TextView textViewSalaireNet = (TextView) row.findViewById(R.id.textViewSimulationSalaireNet);
        textViewSalaireNet.setText(String.valueOf(simulation.getFeuilleSalaire().getElementsSalaire().getSalaireNet()));

        // 4. Gérer le click du bouton supprimer :
        TextView txtRetirer = (TextView) row.findViewById(R.id.textViewSimulationCommande);
        txtRetirer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was built, so the callback gets the
                // row's index at that time.
                onRetirerSimulation.retirer(position);
            }
        });

        int color = R.color.Tan; //impair
        // Even positions (0, 2, ...) get LightCyan3 and odd ones keep Tan.
        if ((position % 2) == 0) {
            color = R.color.LightCyan3;
        }
        // getColor turns the resource id into a color value; setBackgroundColor needs the value,
        // not the id.
        row.setBackgroundColor(((Activity) context).getResources().getColor(color));

        // 5. Return the row
        return row;
    }
}
